/*
 * Holds static no-op bodies for the listener's default methods onProgress and onComplete.
 */
package com.jaldatix.android.fileupload;

public abstract class IBaseUpLoadListener$$CC {
    public static void onProgress(IBaseUpLoadListener _this, String filePath, int percent) {

    }

    public static void onComplete(IBaseUpLoadListener _this) {

    }
}
