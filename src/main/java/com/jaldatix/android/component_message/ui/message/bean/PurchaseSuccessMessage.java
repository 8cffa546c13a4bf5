/*
 * Notice flagged NONE that holds an order number as a string under the JSON key 'orderNumber',
 * serialized by OneFieldMessage. obtain builds one with that number set.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Server notice that a purchase went through; ImUtils publishes orderNumber to PurchaseSuccessGlobal.
 */
@MessageTag(value = "MD:PurchaseSuccess", flag = MessageTag.NONE)
public class PurchaseSuccessMessage extends OneFieldMessage {

    public PurchaseSuccessMessage() {
        super("orderNumber");
    }

    /**
     * orderNumber is not checked, so null is accepted and encodes as an empty JSON object.
     */
    public static PurchaseSuccessMessage obtain(String orderNumber) {
        PurchaseSuccessMessage message = new PurchaseSuccessMessage();
        message.value = orderNumber;
        return message;
    }

    public String getOrderNumber() {
        return value;
    }

    public void setOrderNumber(String orderNumber) {
        this.value = orderNumber;
    }

    /**
     * A missing or null 'orderNumber' in the received JSON decodes to null, and so does a
     * malformed payload.
     */
    public PurchaseSuccessMessage(byte[] data) {
        super("orderNumber", data);
    }

    public PurchaseSuccessMessage(Parcel in) {
        super("orderNumber", in);
    }

    /**
     * A Parcel round trip keeps only the order number; the key is supplied again by the
     * constructor.
     */
    public static final Parcelable.Creator<PurchaseSuccessMessage> CREATOR = new Parcelable.Creator<PurchaseSuccessMessage>() {

        @Override
        public PurchaseSuccessMessage createFromParcel(Parcel source) {
            return new PurchaseSuccessMessage(source);
        }

        @Override
        public PurchaseSuccessMessage[] newArray(int size) {
            return new PurchaseSuccessMessage[size];
        }
    };
}
