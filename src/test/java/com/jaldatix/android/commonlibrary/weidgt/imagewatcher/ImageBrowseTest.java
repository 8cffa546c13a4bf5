/*
 * Shows the image browser over a plain activity with three thumbnails and two URLs, finds its
 * watcher as the last child of the content view, and checks the page label, the full-screen window
 * flag and that back closes it exactly once. indexText searches the view tree for the "n / total"
 * label.
 */
package com.jaldatix.android.commonlibrary.weidgt.imagewatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

/** C6 image browser: ImageBrowse shown over a screen as the personal page shows an avatar; back closes it. */
@RunWith(AppRunner.class)
public class ImageBrowseTest {

    /**
     * Searches depth first in child order and returns the first TextView text containing " / ", or
     * null when the tree has none.
     */
    static String indexText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(" / ")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = indexText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void opensFullScreenOnTheTappedImageAndBackClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<ImageView> images = Arrays.asList(new ImageView(activity), new ImageView(activity), new ImageView(activity));
        ImageBrowse browse = ImageBrowseUtils.newInstance(activity);
        // three thumbnails but two urls: the pairs are cut to two
        browse.show(images.get(1), images, Arrays.asList("http://127.0.0.1/files/a.jpg", "http://127.0.0.1/files/b.jpg"));

        // The watcher is added on top of the content view, so it is the last child.
        View watcher = content.getChildAt(content.getChildCount() - 1);
        assertTrue(watcher instanceof ImageWatcher);
        // The tapped thumbnail is the second of the two kept pairs, so the label reads "2 / 2".
        assertEquals("2 / 2", indexText(watcher));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The first back press is consumed, detaches the watcher and clears the full-screen flag;
        // a second press returns false because nothing is left to close.
        assertTrue(ImageBrowseUtils.handleBackPressed(activity));
        assertFalse(watcher.isAttachedToWindow());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(ImageBrowseUtils.handleBackPressed(activity));
    }
}
