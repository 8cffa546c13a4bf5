/*
 * Carries one avatar URL, which OneFieldMessage stores under the JSON key 'avatarUrl'. The
 * ISPERSISTED flag in its @MessageTag marks it for storage in the conversation history.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Card with the sender's avatar; the chat shows it only when received.
 */
@MessageTag(value = "MD:ChatUserInfoMessage", flag = MessageTag.ISPERSISTED)
public class ChatUserInfoMessage extends OneFieldMessage {

    public ChatUserInfoMessage() {
        super("avatarUrl");
    }

    /**
     * obtain writes value directly; this is the same field that getAvatarUrl reads and encode
     * sends.
     */
    public static ChatUserInfoMessage obtain(String avatarUrl) {
        ChatUserInfoMessage message = new ChatUserInfoMessage();
        message.value = avatarUrl;
        return message;
    }

    public String getAvatarUrl() {
        return value;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.value = avatarUrl;
    }

    /**
     * Decodes a JSON object keyed 'avatarUrl'. A missing key, a JSON null or malformed bytes give
     * a null URL.
     */
    public ChatUserInfoMessage(byte[] data) {
        super("avatarUrl", data);
    }

    public ChatUserInfoMessage(Parcel in) {
        super("avatarUrl", in);
    }

    /**
     * Rebuilds the message from a Parcel through the constructor above; only the URL string
     * travels.
     */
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
