// Stand-in for the Cocos Analytics SDK (com.cocos.analytics), which ships with Cocos projects and is not served:
// only the members this app calls. Nothing here calls init, so isInited() stays false and the
// life-cycle calls do nothing.
package com.cocos.analytics;

import android.content.Context;

public final class CAAgent {
    private static final CAAgent INSTANCE = new CAAgent();
    private static boolean inited;
    private Context context;

    private CAAgent() {
    }

    public static CAAgent sharedInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void enableDebug(boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onDestroy() {
    }
}
