package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Server notice of a new game season; ImUtils publishes date to NewGameSeasonNotifyGlobal.
 */
@MessageTag(value = "MD:NewGameSeasonNotify", flag = MessageTag.NONE)
public class NewGameSeasonNotifyMessage extends MessageContent {
    private String date;

    public NewGameSeasonNotifyMessage() {
    }

    public static NewGameSeasonNotifyMessage obtain(String date) {
        NewGameSeasonNotifyMessage message = new NewGameSeasonNotifyMessage();
        message.date = date;
        return message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 给消息赋值的构造方法
     */
    public NewGameSeasonNotifyMessage(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            date = json.isNull("date") ? null : json.optString("date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public NewGameSeasonNotifyMessage(Parcel in) {
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
    }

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
