/*
 * Drives AudioPlayerHelper over Robolectric's ShadowMediaPlayer. Each test first registers what a
 * URL yields, either media info or an IOException. It then builds a helper on a fresh activity
 * through player() and checks the helper's state numbers and the order of callbacks that States
 * records. The first test walks through play, pause, resume, stop and play again. The second shows
 * that a source that cannot be opened gives a single error callback and state -1.
 */
package com.jaldatix.android.media;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.media.entity.DataSource;
import com.jaldatix.android.media.receiver.ReceiverGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** C11 media engine: AudioPlayerHelper as the feed and the feed editor use it, over Robolectric's MediaPlayer. */
@RunWith(AppRunner.class)
public class AudioPlayerHelperTest {

    static final class States implements PlayStateCallback {
        /**
         * Each callback appends in arrival order, so a test compares the whole sequence with one
         * assertion.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onStart() {
            seen.add("start");
        }

        @Override
        public void onStop() {
            seen.add("stop");
        }

        @Override
        public void onPause() {
            seen.add("pause");
        }

        @Override
        public void onResume() {
            seen.add("resume");
        }

        @Override
        public void onError() {
            seen.add("error");
        }
    }

    static AudioPlayerHelper player(States states) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayerHelper helper = new AudioPlayerHelper(activity);
        helper.switchDecoder(1);
        helper.setReceiverGroup(new ReceiverGroup());
        helper.setPlayStateCallback(states);
        return helper;
    }

    @Test
    public void voicePlaysPausesResumesStopsAndPlaysAgain() throws Exception {
        String url = "http://127.0.0.1/files/voice.aac";
        // MediaInfo(60000, 0) sets a 60000 ms duration and no preparation delay; getDuration
        // returns that value below.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        States states = new States();
        AudioPlayerHelper helper = player(states);
        helper.playAudio(new DataSource(url));
        waitUntil(helper::isPlaying);
        // The states as the helper reports them are 3 while playing, 4 when paused, 5 when stopped
        // and -1 after an error. Pause keeps a playback state and stop leaves it.
        assertEquals(3, helper.getState());
        assertEquals(60000, helper.getDuration());

        helper.pause();
        assertEquals(4, helper.getState());
        assertTrue(helper.isInPlaybackState());
        // After a pause, playAnyState resumes at once, because isPlaying is checked without
        // waiting. After stop it starts over and needs waitUntil.
        helper.playAnyState();
        assertTrue(helper.isPlaying());
        helper.stop();
        assertEquals(5, helper.getState());
        assertFalse(helper.isInPlaybackState());
        helper.playAnyState();
        waitUntil(helper::isPlaying);
        assertEquals(java.util.Arrays.asList("start", "pause", "resume", "stop", "start"), states.seen);
    }

    @Test
    public void sourceThatCannotBeOpenedReportsAnError() throws Exception {
        String url = "http://127.0.0.1/files/missing.aac";
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(url), new IOException("unreachable"));
        States states = new States();
        AudioPlayerHelper helper = player(states);
        helper.playAudio(new DataSource(url));
        // The error is reported within playAudio itself, with no wait, and no start callback comes
        // before it.
        assertEquals(java.util.Arrays.asList("error"), states.seen);
        assertEquals(-1, helper.getState());
        assertFalse(helper.isPlaying());
    }
}
