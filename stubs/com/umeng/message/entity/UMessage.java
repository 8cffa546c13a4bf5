/*
 * Stand-in for UMeng push's message (com.umeng.message.entity.UMessage): read from a message's JSON, only the
 * body's after_open and custom that the app uses.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String after_open;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open");
        custom = body.optString("custom");
    }
}
