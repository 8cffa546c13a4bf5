/*
 * Carries a chat-room status message as custom IM message content, with four plain fields: a
 * message id, a method code, a sender id and inChatRoom. encode writes each field as one JSON
 * property. The byte[] constructor reads back only the keys that are present and leaves the rest
 * at their defaults. writeToParcel and the Parcel constructor move the four fields in one shared
 * order, so they must change together.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "MD:WhetherInRoomMessage", flag = MessageTag.NONE)
public class WhetherInRoomMessage extends MessageContent {
    /**
     * The id is boxed so it can be absent. A payload without msgId leaves null rather than 0.
     */
    private Long msgId;
    private int method;
    private String senderUserId;
    private int inChatRoom;

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getInChatRoom() {
        return inChatRoom;
    }

    public void setInChatRoom(int inChatRoom) {
        this.inChatRoom = inChatRoom;
    }

    public WhetherInRoomMessage() {
    }

    /**
     * Assigns all four fields directly from the arguments, with no checks.
     */
    public static WhetherInRoomMessage obtain(Long msgId, int method, String senderUserId, int inChatRoom) {
        WhetherInRoomMessage whetherInRoomMessage = new WhetherInRoomMessage();
        whetherInRoomMessage.msgId = msgId;
        whetherInRoomMessage.method = method;
        whetherInRoomMessage.senderUserId = senderUserId;
        whetherInRoomMessage.inChatRoom = inChatRoom;
        return whetherInRoomMessage;
    }

    public WhetherInRoomMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A key is read only when present. For example, {"msgId":7,"inChatRoom":1} decodes to
            // msgId 7 and inChatRoom 1, while method stays 0 and senderUserId stays null. optLong
            // and optInt give 0 for a value that is present but not numeric.
            if (jsonObj.has("msgId")) {
                msgId = jsonObj.optLong("msgId");
            }
            if (jsonObj.has("method")) {
                method = jsonObj.optInt("method");
            }
            if (jsonObj.has("senderUserId")) {
                senderUserId = jsonObj.optString("senderUserId");
            }
            if (jsonObj.has("inChatRoom")) {
                inChatRoom = jsonObj.optInt("inChatRoom");
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and fields not yet read keep their defaults.
            Log.d("JSONException", e.getMessage());
        }
    }

    public WhetherInRoomMessage(Parcel in) {
        // Reads msgId, method, senderUserId, inChatRoom, which is the order writeToParcel uses and
        // also the field declaration order.
        setMsgId(ParcelUtils.readLongFromParcel(in));
        setMethod(ParcelUtils.readIntFromParcel(in));
        setSenderUserId(ParcelUtils.readFromParcel(in));
        setInChatRoom(ParcelUtils.readIntFromParcel(in));
    }

    @Override
    public byte[] encode() {
        byte[] result = null;

        JSONObject jsonObj = new JSONObject();

        try {
            // org.json drops a key whose value is null, so a null msgId or senderUserId is left
            // out of the JSON and comes back as null after decoding.
            jsonObj.put("msgId", getMsgId());
            jsonObj.put("method", getMethod());
            jsonObj.put("senderUserId", getSenderUserId());
            jsonObj.put("inChatRoom", getInChatRoom());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Encodes as UTF-8 to match the charset the byte[] constructor decodes with.
            result = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final Creator<WhetherInRoomMessage> CREATOR = new Creator<WhetherInRoomMessage>() {

        @Override
        public WhetherInRoomMessage createFromParcel(Parcel source) {
            return new WhetherInRoomMessage(source);
        }

        @Override
        public WhetherInRoomMessage[] newArray(int size) {
            return new WhetherInRoomMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here must match the reads in the Parcel constructor exactly, because Parcel
        // values carry no names.
        ParcelUtils.writeToParcel(dest, getMsgId());
        ParcelUtils.writeToParcel(dest, getMethod());
        ParcelUtils.writeToParcel(dest, getSenderUserId());
        ParcelUtils.writeToParcel(dest, getInChatRoom());

    }

}
