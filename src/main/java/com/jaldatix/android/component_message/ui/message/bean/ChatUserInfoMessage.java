package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Card with the sender's avatar; the chat shows it only when received.
 */
@MessageTag(value = "MD:ChatUserInfoMessage", flag = MessageTag.ISPERSISTED)
public class ChatUserInfoMessage extends MessageContent {
    private String avatarUrl;

    public ChatUserInfoMessage() {
    }

    public static ChatUserInfoMessage obtain(String avatarUrl) {
        ChatUserInfoMessage message = new ChatUserInfoMessage();
        message.avatarUrl = avatarUrl;
        return message;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("avatarUrl", avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 给消息赋值的构造方法
     */
    public ChatUserInfoMessage(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            avatarUrl = json.isNull("avatarUrl") ? null : json.optString("avatarUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChatUserInfoMessage(Parcel in) {
        avatarUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatarUrl);
    }

    public static final Parcelable.Creator<ChatUserInfoMessage> CREATOR = new Parcelable.Creator<ChatUserInfoMessage>() {

        @Override
        public ChatUserInfoMessage createFromParcel(Parcel source) {
            return new ChatUserInfoMessage(source);
        }

        @Override
        public ChatUserInfoMessage[] newArray(int size) {
            return new ChatUserInfoMessage[size];
        }
    };
}
