/*
 * Single-field IM message whose value travels under the JSON key 'content'. Encoding, decoding and
 * parceling all come from OneFieldMessage, and obtain or the setter fills the shared value field.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Tells that the intimacy with the sender grew; ImUtils hands it to AddIntimacyMessageGiftGlobal and the open chat reloads the intimacy.
 */
@MessageTag(value = "MD:AddIntimacyMessage", flag = MessageTag.NONE)
public class AddIntimacyMessage extends OneFieldMessage {

    public AddIntimacyMessage() {
        super("content");
    }

    public static AddIntimacyMessage obtain(String content) {
        AddIntimacyMessage message = new AddIntimacyMessage();
        message.value = content;
        return message;
    }

    public String getContent() {
        return value;
    }

    public void setContent(String content) {
        this.value = content;
    }

    /**
     * Rebuilds a received message from its bytes. A null or malformed payload leaves content null
     * instead of failing.
     */
    public AddIntimacyMessage(byte[] data) {
        super("content", data);
    }

    public AddIntimacyMessage(Parcel in) {
        super("content", in);
    }

    /**
     * Parcelable requires this CREATOR. It goes through the Parcel constructor, which reads back
     * the one string that writeToParcel wrote.
     */
    public static final Parcelable.Creator<AddIntimacyMessage> CREATOR = new Parcelable.Creator<AddIntimacyMessage>() {

        @Override
        public AddIntimacyMessage createFromParcel(Parcel source) {
            return new AddIntimacyMessage(source);
        }

        @Override
        public AddIntimacyMessage[] newArray(int size) {
            return new AddIntimacyMessage[size];
        }
    };
}
