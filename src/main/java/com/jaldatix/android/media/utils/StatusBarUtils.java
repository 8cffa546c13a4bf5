/*
 * Reads the status bar height from the platform's own dimension resource.
 */
package com.jaldatix.android.media.utils;

import android.content.Context;

/**
 * 状态栏工具
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * The height of the status bar in pixels, 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, so only a positive id is read.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
