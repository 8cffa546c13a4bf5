// Stand-in for the Cocos Analytics SDK (com.cocos.analytics), which ships with Cocos projects and is not served:
// only the members this app calls.
package com.cocos.analytics.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartbeatEvent extends AnalyticsEvent {
    private final String packageName;
    private final long time = System.currentTimeMillis();

    public HeartbeatEvent(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "heartbeat");
            json.put("package", packageName);
            json.put("time", time);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
