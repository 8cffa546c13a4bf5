package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Server notice that a purchase went through; ImUtils publishes orderNumber to PurchaseSuccessGlobal.
 */
@MessageTag(value = "MD:PurchaseSuccess", flag = MessageTag.NONE)
public class PurchaseSuccessMessage extends MessageContent {
    private String orderNumber;

    public PurchaseSuccessMessage() {
    }

    public static PurchaseSuccessMessage obtain(String orderNumber) {
        PurchaseSuccessMessage message = new PurchaseSuccessMessage();
        message.orderNumber = orderNumber;
        return message;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderNumber", orderNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 给消息赋值的构造方法
     */
    public PurchaseSuccessMessage(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            orderNumber = json.isNull("orderNumber") ? null : json.optString("orderNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PurchaseSuccessMessage(Parcel in) {
        orderNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
    }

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
