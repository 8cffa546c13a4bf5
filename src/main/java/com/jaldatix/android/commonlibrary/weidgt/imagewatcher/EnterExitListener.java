/*
 * Listens to an ImageWatcher's state and toggles the full-screen flag on the given activity's
 * window. The flag is set when the viewer starts displaying, cleared when it hides, and left alone
 * for any other tag.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.view.WindowManager;

/**
 * Hides the status bar while the image viewer is open and brings it back when it closes.
 */
class EnterExitListener implements ImageWatcher.OnStateChangedListener {
    private final Activity activity;

    EnterExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag) {
        if (actionTag == ImageWatcher.STATE_ENTER_DISPLAYING) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (actionTag == ImageWatcher.STATE_EXIT_HIDING) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
