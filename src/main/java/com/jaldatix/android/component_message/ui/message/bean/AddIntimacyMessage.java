package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Tells that the intimacy with the sender grew; ImUtils hands it to AddIntimacyMessageGiftGlobal and the open chat reloads the intimacy.
 */
@MessageTag(value = "MD:AddIntimacyMessage", flag = MessageTag.NONE)
public class AddIntimacyMessage extends MessageContent {
    private String content;

    public AddIntimacyMessage() {
    }

    public static AddIntimacyMessage obtain(String content) {
        AddIntimacyMessage message = new AddIntimacyMessage();
        message.content = content;
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 给消息赋值的构造方法
     */
    public AddIntimacyMessage(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.isNull("content") ? null : json.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AddIntimacyMessage(Parcel in) {
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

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
