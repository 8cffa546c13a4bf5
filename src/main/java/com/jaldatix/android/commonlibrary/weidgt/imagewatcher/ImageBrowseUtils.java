/*
 * Static helpers that tie the viewer to an activity. New viewers get a listener that hides the
 * status bar while they are open, and back presses are offered to viewers attached to the content
 * frame.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Entry point of the image viewer for screens: builds an ImageBrowse and lets back close an open
 * viewer.
 */
public final class ImageBrowseUtils {

    private ImageBrowseUtils() {
    }

    public static ImageBrowse newInstance(Activity activity) {
        return ImageBrowse.newInstance(activity, new EnterExitListener(activity));
    }

    /**
     * Closes the top-most open viewer of activity.
     *
     * @return true if one was open, so the back press is used up
     */
    public static boolean handleBackPressed(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        // Children are walked from last to first, so the viewer drawn on top is asked first. The
        // loop stops at the first viewer that closes, so one press closes one viewer.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof ImageWatcher && ((ImageWatcher) child).handleBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
