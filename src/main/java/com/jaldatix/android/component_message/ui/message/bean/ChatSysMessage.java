/*
 * Persisted single-text message keyed 'content' in JSON and built on OneFieldMessage. Its bytes
 * look the same as those of any other 'content'-keyed OneFieldMessage; only the @MessageTag tells
 * them apart.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * System notice in a conversation; the conversation list leaves these out.
 */
@MessageTag(value = "MD:ChatSysMessage", flag = MessageTag.ISPERSISTED)
public class ChatSysMessage extends OneFieldMessage {

    /**
     * Every constructor passes the same key, which keeps encode and both decoding paths on one
     * JSON field.
     */
    public ChatSysMessage() {
        super("content");
    }

    public static ChatSysMessage obtain(String content) {
        ChatSysMessage message = new ChatSysMessage();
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
     * A null or unparsable payload yields null content.
     */
    public ChatSysMessage(byte[] data) {
        super("content", data);
    }

    public ChatSysMessage(Parcel in) {
        super("content", in);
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
