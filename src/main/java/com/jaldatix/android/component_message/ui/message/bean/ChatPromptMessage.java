/*
 * Two-field prompt message, encoded as UTF-8 JSON holding content and type and rebuilt either from
 * those bytes or from a Parcel. MessageAdapter previews only type 0 as its own text.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Prompt line shown in the chat. type 0: plain text in content; 1: 颜控 match; 2: the other side follows you; 3: content is a MessageGiftBean JSON (gift name and value).
 */
@MessageTag(value = "MD:ChatPromptMessage", flag = MessageTag.ISPERSISTED)
public class ChatPromptMessage extends MessageContent {
    private String content;
    private int type;

    public ChatPromptMessage() {
    }

    public static ChatPromptMessage obtain(String content, int type) {
        ChatPromptMessage message = new ChatPromptMessage();
        message.content = content;
        message.type = type;
        return message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // put removes the key when content is null, so the receiver decodes content back to
            // null.
            json.put("content", content);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UTF-8 is used on both sides, matching the decoding in the byte[] constructor.
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 给消息赋值的构造方法
     */
    public ChatPromptMessage(byte[] data) {
        // Null bytes leave content null and type 0.
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // isNull is also true for a missing key; without this check, optString would return ''
            // or the text 'null'.
            content = json.isNull("content") ? null : json.optString("content");
            // A missing or non-numeric type decodes as 0, the plain-text type.
            type = json.optInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChatPromptMessage(Parcel in) {
        // Must mirror writeToParcel: the string first, then the int.
        content = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<ChatPromptMessage> CREATOR = new Parcelable.Creator<ChatPromptMessage>() {

        @Override
        public ChatPromptMessage createFromParcel(Parcel source) {
            return new ChatPromptMessage(source);
        }

        @Override
        public ChatPromptMessage[] newArray(int size) {
            return new ChatPromptMessage[size];
        }
    };
}
