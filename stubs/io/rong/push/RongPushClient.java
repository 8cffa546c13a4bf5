// Stand-in for the RongCloud push SDK (io.rong.push), which no registry serves: only the members this app calls.
package io.rong.push;

import android.content.Context;

/**
 * Vendor push channels need a device and the vendors' services, which are not here. Messages reach
 * the app through RongIMClient's connection instead, so init only records the app key.
 */
public class RongPushClient {
    private static String appKey;

    public static void init(Context context, String appKey) {
        RongPushClient.appKey = appKey;
    }
}
