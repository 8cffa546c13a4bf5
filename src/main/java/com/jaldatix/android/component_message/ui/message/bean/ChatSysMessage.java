package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * System notice in a conversation; the conversation list leaves these out.
 */
@MessageTag(value = "MD:ChatSysMessage", flag = MessageTag.ISPERSISTED)
public class ChatSysMessage extends MessageContent {
    private String content;

    public ChatSysMessage() {
    }

    public static ChatSysMessage obtain(String content) {
        ChatSysMessage message = new ChatSysMessage();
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
    public ChatSysMessage(byte[] data) {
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

    public ChatSysMessage(Parcel in) {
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

    public static final Parcelable.Creator<ChatSysMessage> CREATOR = new Parcelable.Creator<ChatSysMessage>() {

        @Override
        public ChatSysMessage createFromParcel(Parcel source) {
            return new ChatSysMessage(source);
        }

        @Override
        public ChatSysMessage[] newArray(int size) {
            return new ChatSysMessage[size];
        }
    };
}
