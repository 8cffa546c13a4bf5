/*
 * Notice flagged NONE that carries one string under the JSON key 'date'. The date is kept as text
 * without being parsed, and all serialization is inherited from OneFieldMessage.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Server notice of a new game season; ImUtils publishes date to NewGameSeasonNotifyGlobal.
 */
@MessageTag(value = "MD:NewGameSeasonNotify", flag = MessageTag.NONE)
public class NewGameSeasonNotifyMessage extends OneFieldMessage {

    /**
     * The key 'date' must stay the same in all three constructors, because OneFieldMessage encodes
     * and decodes with whatever key each one passes.
     */
    public NewGameSeasonNotifyMessage() {
        super("date");
    }

    public static NewGameSeasonNotifyMessage obtain(String date) {
        NewGameSeasonNotifyMessage message = new NewGameSeasonNotifyMessage();
        message.value = date;
        return message;
    }

    public String getDate() {
        return value;
    }

    public void setDate(String date) {
        this.value = date;
    }

    /**
     * Null or malformed bytes leave date null, so code that calls getDate must expect null.
     */
    public NewGameSeasonNotifyMessage(byte[] data) {
        super("date", data);
    }

    public NewGameSeasonNotifyMessage(Parcel in) {
        super("date", in);
    }

    /**
     * A Parcel copy restores only the value; the key comes from the constructor.
     */
    public static final Parcelable.Creator<NewGameSeasonNotifyMessage> CREATOR = new Parcelable.Creator<NewGameSeasonNotifyMessage>() {

        @Override
        public NewGameSeasonNotifyMessage createFromParcel(Parcel source) {
            return new NewGameSeasonNotifyMessage(source);
        }

        @Override
        public NewGameSeasonNotifyMessage[] newArray(int size) {
            return new NewGameSeasonNotifyMessage[size];
        }
    };
}
