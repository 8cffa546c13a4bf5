/*
 * Opens the photo preview the way the album screens do and checks it from start to finish. The
 * companion starter is called with three URLs and index 1. The intent it fires on the application
 * is captured and used to build and set up the activity. The test then reads the counter, the list
 * and a tapped item to confirm that the screen opens on the second photo and finishes on a tap.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** C6 photo preview: PhotoPreviewActivity opened the way the album screens open it. */
@RunWith(AppRunner.class)
public class PhotoPreviewActivityTest {

    @Test
    public void opensOnTheChosenPhotoAndATapCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/files/a.jpg", "http://127.0.0.1/files/b.jpg",
                "http://127.0.0.1/files/c.jpg"));
        // The index is zero-based, so index 1 makes the counter read 2/3: position 1 plus one,
        // over three URLs.
        PhotoPreviewActivity.Companion.startActivity(app, urls, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();

        assertEquals("2/3", ((TextView) activity.findViewById(R.id.comm_preview_number)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.user_album_view_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Polls until the layout has placed a view at position 1, because findViewByPosition
        // yields null for a position that is not laid out yet.
        waitUntil(() -> layout.findViewByPosition(1) != null);
        assertEquals(1, layout.findFirstVisibleItemPosition());

        layout.findViewByPosition(1).findViewById(R.id.preview_item_img).performClick();
        // The tap only starts finishing the activity, so the test polls isFinishing before it
        // asserts it.
        waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
