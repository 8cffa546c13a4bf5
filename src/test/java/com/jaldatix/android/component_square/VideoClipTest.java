/*
 * Tests the video clip screen. A missing file must be refused before the screen starts, and a
 * screen built anyway for that path must finish with no result. A long video must be clipped to
 * its first 15 seconds. The second test has no real video. It registers a track and metadata with
 * Robolectric's media shadows for both the source file and its key-frame copy under the clip cache
 * directory, so the media code sees a 20 s video of 720 by 1280.
 */
package com.jaldatix.android.component_square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** S5: a missing file is refused and the clip screen closes unchanged; a clip keeps the selection's length. */
@RunWith(AppRunner.class)
public class VideoClipTest {

    @Test
    public void missingVideoIsRefused() throws Exception {
        TestApp.logIn("13910090001", "剪辑者");
        DynamicCreateActivity editor = Robolectric.buildActivity(DynamicCreateActivity.class).setup().get();
        // startActivity checks the file first. For a missing path it shows this toast and must not
        // start the clip screen.
        VideoClipActivity.Companion.startActivity(editor, new Item(Uri.fromFile(new File("/nonexistent/v.mp4")), 720, 1280));
        assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Drains every activity started for a result and fails if any of them names the clip
        // screen; intents without a component pass.
        while ((started = shadowOf(editor).getNextStartedActivityForResult()) != null) {
            assertTrue(started.intent.getComponent() == null
                    || !VideoClipActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClipActivity.class)
                .putExtra("params_key_videoBean", new VideoBean("/nonexistent/v.mp4", 5000L, 720f, 1280f, null));
        // Built straight from an intent with the missing path, the screen must be finishing by the
        // end of setup.
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, intent).setup().get();
        assertTrue(clip.isFinishing());
        // getResultPath with request code 21201 turns the screen's result into a VideoBean; when
        // no clip was made it gives null.
        assertNull(VideoClipActivity.Companion.getResultPath(21201, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent()));
    }

    @Test
    public void clipOfALongVideoHasTheSelectedLength() throws Exception {
        // The source file only has to exist, so one byte is enough; the shadows, not the file,
        // supply the frames and the duration.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
        Files.write(source.toPath(), new byte[]{1});
        File keyFrames = new File(com.jaldatix.android.commonlibrary.file.FilePathUtils.getMediaClipCacheDir(
                RuntimeEnvironment.getApplication()), "long_fullkeyframes.mp4");
        for (File f : new File[]{source, keyFrames}) { // a 20 s video whose frames the media classes serve
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280), new byte[]{1, 2, 3});
            // Each of the two paths reports a duration of 20000 ms and a rotation of 0.
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoClipActivity.class)
                .putExtra("params_key_videoBean", new VideoBean(source.getPath(), 20000L, 720f, 1280f, null));
        VideoClipActivity clip = Robolectric.buildActivity(VideoClipActivity.class, intent).setup().get();
        clip.findViewById(R.id.square_video_clip_tv_done).performClick(); // the first 15 s are selected
        TestApp.waitUntil(clip::isFinishing);
        VideoBean result = VideoClipActivity.Companion.getResultPath(21201, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The output name ends with the selection's bounds, 0 and 15000, and the reported duration
        // must be 15000 - 0 = 15000 ms.
        assertTrue(result.getUrl().endsWith("_clip_0_15000.mp4"));
        assertEquals(15000L, result.getDuration());
    }
}
