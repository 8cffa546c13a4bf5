/*
 * Three-field game message (type, matchId, uniqueTag). obtain builds it for sending, encode turns
 * it into UTF-8 JSON, and the byte[] or Parcel constructors rebuild it. The Parcel layout is int,
 * string, string, and writeToParcel and the Parcel constructor must keep that order.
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
 * Rematch handshake after a game. type 0: the other side is ready (uniqueTag names the invite); 2: they want another game; 3: they left.
 */
@MessageTag(value = "MD:PrepareGameMessage", flag = MessageTag.NONE)
public class PrepareGameMessage extends MessageContent {
    /**
     * Defaults to 0 when decoded from a null payload or from a payload with no 'type' key.
     */
    private int type;
    private String matchId;
    private String uniqueTag;

    public PrepareGameMessage() {
    }

    public static PrepareGameMessage obtain(int type, String matchId, String uniqueTag) {
        PrepareGameMessage message = new PrepareGameMessage();
        message.type = type;
        message.matchId = matchId;
        message.uniqueTag = uniqueTag;
        return message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getUniqueTag() {
        return uniqueTag;
    }

    public void setUniqueTag(String uniqueTag) {
        this.uniqueTag = uniqueTag;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // put removes a null matchId or uniqueTag, so the sent JSON simply has no key for it.
            json.put("type", type);
            json.put("matchId", matchId);
            json.put("uniqueTag", uniqueTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 给消息赋值的构造方法
     */
    public PrepareGameMessage(byte[] data) {
        // Null bytes leave type 0 and both ids null.
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optInt also accepts a numeric string, so "2" becomes 2; anything non-numeric gives
            // 0.
            type = json.optInt("type");
            // isNull is true both for a missing key and for a JSON null, so either one decodes to
            // null instead of '' or 'null'.
            matchId = json.isNull("matchId") ? null : json.optString("matchId");
            uniqueTag = json.isNull("uniqueTag") ? null : json.optString("uniqueTag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public PrepareGameMessage(Parcel in) {
        // Reading out of writeToParcel's order would swap matchId and uniqueTag or misread type.
        type = in.readInt();
        matchId = in.readString();
        uniqueTag = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(matchId);
        dest.writeString(uniqueTag);
    }

    public static final Parcelable.Creator<PrepareGameMessage> CREATOR = new Parcelable.Creator<PrepareGameMessage>() {

        @Override
        public PrepareGameMessage createFromParcel(Parcel source) {
            return new PrepareGameMessage(source);
        }

        @Override
        public PrepareGameMessage[] newArray(int size) {
            return new PrepareGameMessage[size];
        }
    };
}
