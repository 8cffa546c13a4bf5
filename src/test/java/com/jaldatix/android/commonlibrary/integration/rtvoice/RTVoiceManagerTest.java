/*
 * Checks the real-time voice manager end to end: joining the room for a pair of users, switching
 * the microphone on, rejoining the same room, leaving, and being refused when the microphone
 * permission is denied. voiceWith turns the manager's callback into a blocking call, so each step
 * reads the room id and success flag directly. The permission is granted and denied through
 * Robolectric's shadow of the application, and the second user is created on the backend so both
 * user ids are real.
 */
package com.jaldatix.android.commonlibrary.integration.rtvoice;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.jaldatix.android.AppRunner;
import com.jaldatix.android.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** C13 real-time voice: RTVoiceManager -> AimyRTVoice -> GMEVoice over the GME stand-in. */
@RunWith(AppRunner.class)
public class RTVoiceManagerTest {

    /**
     * The callback may come on another thread, so the room id and success flag travel through an
     * AtomicReference, and the wait ends only once the pair has been set.
     */
    static Object[] voiceWith(long userId) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        RTVoiceManager.INSTANCE.voiceWith(userId, (roomId, success) -> {
            result.set(new Object[]{roomId, success});
            return Unit.INSTANCE;
        });
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void joinsTheRoomTheBackendNamesForAUserWhoSignsInLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        long me = TestApp.logIn("13900072001", "Voice").getUserId();
        String other = TestApp.signIn("13900072002");
        // Completing the profile of the second account is what returns its user id, read from the
        // response data.
        long you = TestApp.post(other, "/api/personal/updateUserInfo", "userName", "Voice2", "gender", "2",
                "avatarUrl", "http://127.0.0.1/a.png", "birthday", "19960101").getAsJsonObject("data").get("userId").getAsLong();

        // the user signed in after the app's start (RTVoiceManager.init saw no user); the GME app id and key are the
        // settings that AppRunner sets for the GME stand-in
        Object[] joined = voiceWith(you);
        // The expected room id is the smaller user id, an underscore, then the larger, so both
        // users get the same id; for ids 7 and 3 it is "3_7".
        String room = Math.min(me, you) + "_" + Math.max(me, you);
        assertEquals(room, joined[0]);
        assertEquals(true, joined[1]);
        assertTrue(RTVoiceManager.INSTANCE.isInRoom());
        assertEquals(room, RTVoiceManager.INSTANCE.getNowRoomId());
        // joined muted; the microphone opens on demand
        assertFalse(RTVoiceManager.INSTANCE.isRecording());
        RTVoiceManager.INSTANCE.startRecord();
        assertTrue(RTVoiceManager.INSTANCE.isRecording());

        // the same room again reports success without a new join
        assertEquals(true, voiceWith(you)[1]);

        RTVoiceManager.INSTANCE.exitRoom();
        assertFalse(RTVoiceManager.INSTANCE.isInRoom());
        assertNull(RTVoiceManager.INSTANCE.getNowRoomId());

        // without the microphone permission no join is tried
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With the permission denied, the callback still fires, with success false, so voiceWith
        // returns instead of waiting forever.
        Object[] denied = voiceWith(you);
        assertEquals(false, denied[1]);
        assertFalse(RTVoiceManager.INSTANCE.isInRoom());
    }
}
