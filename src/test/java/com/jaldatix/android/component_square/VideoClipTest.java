package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean;
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item;
import com.jaldatix.android.component_square.ui.dynamic.create.DynamicCreateActivity;
import com.jaldatix.android.component_square.ui.video.VideoClipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** S5: without a real video only the error path runs: a missing file is refused and the clip screen closes unchanged. */
@RunWith(AppRunner.class)
public class VideoClipTest {

    @Test
    public void missingVideoIsRefused() throws Exception {
        TestApp.logIn("13910090001", "剪辑者");
        DynamicCreateActivity editor = Robolectric.buildActivity(DynamicCreateActivity.class).setup().get();
        VideoClipActivity.Companion.startActivity(editor, new Item(Uri.fromFile(new File("/nonexistent/v.mp4")), 720, 1280));
        assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        while ((started = shadowOf(editor).getNextStartedActivityForResult()) != null) {
            assertTrue(started.intent.getComponent() == null
                    || !VideoClipActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClipActivity.class)
                .putExtra("params_key_videoBean", new VideoBean("/nonexistent/v.mp4", 5000L, 720f, 1280f, null));
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, intent).setup().get();
        assertTrue(clip.isFinishing());
        assertNull(VideoClipActivity.Companion.getResultPath(21201, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent()));
    }
}
