/*
 * Stand-in for UMeng push's notification-click handler (com.umeng.message.UmengNotificationClickHandler): a
 * tapped notification whose message opens "go_custom" goes to dealWithCustomAction. With no push service here,
 * only a caller's own handleMessage call (a test's) stands for a tap.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler implements UHandler {
    @Override
    public void handleMessage(Context context, UMessage msg) {
        // Other after_open values are dropped here, whereas UMeng opens the app, a URL or an
        // activity.
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
