/*
 * Carries an audio-room status message as custom IM message content, with six plain fields: a
 * message id, a method code, a sender id, inAudioRoom, a room id and enableMic. encode writes each
 * field as one JSON property. The byte[] constructor reads back only the keys that are present and
 * leaves the others at their defaults. writeToParcel and the Parcel constructor move the same six
 * fields in the same order, which keeps Parcel transfer consistent.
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

@MessageTag(value = "MD:WhetherInAudioRoomMessage", flag = MessageTag.NONE)
public class WhetherInAudioRoomMessage extends MessageContent {
    /**
     * The id is boxed so it can be absent. A message whose JSON has no msgId keeps null here
     * instead of 0.
     */
    private Long msgId;
    private int method;
    private String senderUserId;
    private int inAudioRoom;
    private String audioRoomId;
    private int enableMic;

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

    public int getInAudioRoom() {
        return inAudioRoom;
    }

    public void setInAudioRoom(int inAudioRoom) {
        this.inAudioRoom = inAudioRoom;
    }

    public String getAudioRoomId() {
        return audioRoomId;
    }

    public void setAudioRoomId(String audioRoomId) {
        this.audioRoomId = audioRoomId;
    }

    public int getEnableMic() {
        return enableMic;
    }

    public void setEnableMic(int enableMic) {
        this.enableMic = enableMic;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public WhetherInAudioRoomMessage() {
    }

    /**
     * Assigns all six fields straight from the arguments, with no validation or defaults.
     */
    public static WhetherInAudioRoomMessage obtain(Long msgId, int method, String senderUserId, int inAudioRoom, String audioRoomId, int enableMic) {
        WhetherInAudioRoomMessage whetherInRoomMessage = new WhetherInAudioRoomMessage();
        whetherInRoomMessage.msgId = msgId;
        whetherInRoomMessage.method = method;
        whetherInRoomMessage.senderUserId = senderUserId;
        whetherInRoomMessage.inAudioRoom = inAudioRoom;
        whetherInRoomMessage.audioRoomId = audioRoomId;
        whetherInRoomMessage.enableMic = enableMic;
        return whetherInRoomMessage;
    }


    public WhetherInAudioRoomMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is read only when present, so a missing key leaves its field at the Java
            // default: 0 for the int fields and null for msgId, audioRoomId and senderUserId. For
            // example, {"method":2,"audioRoomId":"r1"} decodes to method 2, audioRoomId "r1",
            // inAudioRoom 0, enableMic 0, and null msgId and senderUserId.
            if (jsonObj.has("msgId")) {
                // optLong gives 0 when the value is present but cannot be read as a number, so a
                // malformed id becomes 0 rather than null.
                msgId = jsonObj.optLong("msgId");
            }
            if (jsonObj.has("method")) {
                method = jsonObj.optInt("method");
            }
            if (jsonObj.has("inAudioRoom")) {
                inAudioRoom = jsonObj.optInt("inAudioRoom");
            }
            if (jsonObj.has("audioRoomId")) {
                audioRoomId = jsonObj.optString("audioRoomId");
            }
            if (jsonObj.has("enableMic")) {
                enableMic = jsonObj.optInt("enableMic");
            }
            if (jsonObj.has("senderUserId")) {
                senderUserId = jsonObj.optString("senderUserId");
            }
        } catch (JSONException e) {
            // Payload text that fails to parse is only logged, and every field keeps whatever it
            // held before the failure.
            Log.d("JSONException", e.getMessage());
        }
    }

    public WhetherInAudioRoomMessage(Parcel in) {
        // Reads in the order writeToParcel writes: msgId, method, inAudioRoom, audioRoomId,
        // enableMic, senderUserId. This differs from the field declaration order, so both methods
        // must be changed together.
        setMsgId(ParcelUtils.readLongFromParcel(in));
        setMethod(ParcelUtils.readIntFromParcel(in));
        setInAudioRoom(ParcelUtils.readIntFromParcel(in));
        setAudioRoomId(ParcelUtils.readFromParcel(in));
        setEnableMic(ParcelUtils.readIntFromParcel(in));
        setSenderUserId(ParcelUtils.readFromParcel(in));
    }

    @Override
    public byte[] encode() {
        byte[] result = null;

        JSONObject jsonObj = new JSONObject();

        try {
            // org.json removes a key whose value is null. A null msgId, audioRoomId or
            // senderUserId is therefore absent from the JSON and decodes back to null.
            jsonObj.put("msgId", getMsgId());
            jsonObj.put("method", getMethod());
            jsonObj.put("inAudioRoom", getInAudioRoom());
            jsonObj.put("audioRoomId", getAudioRoomId());
            jsonObj.put("enableMic", getEnableMic());
            jsonObj.put("senderUserId", getSenderUserId());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // The JSON text is always UTF-8, which is the charset the byte[] constructor decodes
            // with.
            result = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final Creator<WhetherInAudioRoomMessage> CREATOR = new Creator<WhetherInAudioRoomMessage>() {

        @Override
        public WhetherInAudioRoomMessage createFromParcel(Parcel source) {
            return new WhetherInAudioRoomMessage(source);
        }

        @Override
        public WhetherInAudioRoomMessage[] newArray(int size) {
            return new WhetherInAudioRoomMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is the one the Parcel constructor reads back, so a new field must be
        // added at the same position in both methods.
        ParcelUtils.writeToParcel(dest, getMsgId());
        ParcelUtils.writeToParcel(dest, getMethod());
        ParcelUtils.writeToParcel(dest, getInAudioRoom());
        ParcelUtils.writeToParcel(dest, getAudioRoomId());
        ParcelUtils.writeToParcel(dest, getEnableMic());
        ParcelUtils.writeToParcel(dest, getSenderUserId());

    }

}
