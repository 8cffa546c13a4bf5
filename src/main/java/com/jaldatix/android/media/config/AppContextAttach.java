/*
 * Keeps one application context for the whole process; attach stores the context's application
 * context, or the given context itself when that is null.
 */
package com.jaldatix.android.media.config;

import android.content.Context;

/**
 * Holds the application context given to AimyMedia.init, for media code that has no context of
 * its own.
 */
public class AppContextAttach {

    /**
     * Static, so the last attach wins for all callers.
     */
    private static Context mAppContext;

    private AppContextAttach() {
    }

    public static void attach(Context context) {
        mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Null until attach has run.
     */
    public static Context getApplicationContext() {
        return mAppContext;
    }
}
