/*
 * Stand-in for the UMeng push agent (com.umeng.message.PushAgent), which no registry serves and whose
 * push service is not here: a plain stand-in that registers this device with an id of its own
 * (kept in SharedPreferences, so the same install keeps its id). No message is ever pushed; it holds the app's
 * notification-click handler.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences prefs;
    private UHandler notificationClickHandler;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register() {
        if (getRegistrationId() == null) {
            // The id is set at once and locally here, whereas UMeng gets it from the push service
            // through a registration callback.
            prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getRegistrationId() {
        return prefs.getString("registration_id", null);
    }

    public void setNotificationClickHandler(UHandler handler) {
        notificationClickHandler = handler;
    }

    public UHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
