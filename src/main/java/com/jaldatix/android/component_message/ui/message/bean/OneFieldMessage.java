/*
 * Shared base for messages with one string field. The subclass supplies the JSON key, and encode,
 * the byte[] constructor, writeToParcel and the Parcel constructor all move that single value.
 */
package com.jaldatix.android.component_message.ui.message.bean;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A message whose body is one text field under its JSON key; each subclass names the key and its @MessageTag.
 */
public abstract class OneFieldMessage extends MessageContent {
    /**
     * The key is never written to the Parcel; each subclass passes it again in its own Parcel
     * constructor.
     */
    private final String key;
    protected String value;

    protected OneFieldMessage(String key) {
        this.key = key;
    }

    /**
     * 给消息赋值的构造方法
     */
    protected OneFieldMessage(String key, byte[] data) {
        this(key);
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // isNull is true both for a missing key and for a JSON null, so either one gives null
            // instead of optString's '' or 'null'.
            value = json.isNull(key) ? null : json.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected OneFieldMessage(String key, Parcel in) {
        this(key);
        value = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // A null value removes the key, so the payload is '{}' and decodes back to null.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
