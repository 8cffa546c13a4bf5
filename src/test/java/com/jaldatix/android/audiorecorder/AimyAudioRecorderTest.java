/*
 * Records through AimyAudioRecorder on top of Robolectric's ShadowAudioRecord, whose source is
 * replaced by a fake microphone. The tests check the level callbacks, pausing and resuming, the
 * WAV header written on stop, and that a stop issued right after start returns. builder sets the
 * same options for both tests. tearDown clears the shadow's source, so later tests get the default
 * source again.
 */
package com.jaldatix.android.audiorecorder;

import static com.jaldatix.android.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaldatix.android.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** C8 audio recording: AimyAudioRecorder set up as RecordingView sets it up, over Robolectric's AudioRecord. */
@RunWith(AppRunner.class)
public class AimyAudioRecorderTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** A microphone that hears a constant level of 1000 and delivers a buffer every 10 ms. */
    static void microphone() {
        // The source is set statically on the shadow, so it feeds every AudioRecord created until
        // tearDown clears it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes 1000 as little-endian 16-bit samples: low byte 0xE8, then high byte 0x03.
                // The i + 1 bound leaves an odd final byte untouched.
                for (int i = offsetInBytes; i + 1 < offsetInBytes + sizeInBytes; i += 2) {
                    audioData[i] = (byte) (1000 & 0xff);
                    audioData[i + 1] = (byte) (1000 >> 8);
                }
                try {
                    // The sleep spaces the reads about 10 ms apart, so chunks arrive at a steady
                    // rate instead of in a tight loop.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports the whole request as read, so the recorder never sees a short read.
                return sizeInBytes;
            }
        });
    }

    static AimyAudioRecorder.Builder builder(File dir, DataReceiveListener listener) {
        return AimyAudioRecorder.Builder.build()
                .audioChannel(AudioChannel.STEREO)
                .audioFileType(AudioFileType.WAV)
                .audioSampleRate(AudioSampleRate.HZ_8000)
                .audioSource(AudioSource.MIC)
                .fileDir(dir.getPath())
                .dataReceiveListener(listener);
    }

    @Test
    public void recordsAWavFileWithLevelsAndPauses() throws Exception {
        microphone();
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "rec");
        AtomicInteger chunks = new AtomicInteger();
        AtomicInteger level = new AtomicInteger();
        // The listener counts callbacks and keeps the last amplitude. With every sample at 1000,
        // the amplitude read back is 1000.
        AimyAudioRecorder recorder = AimyAudioRecorder.build(context, builder(dir, amplitude -> {
            chunks.incrementAndGet();
            level.set((int) amplitude);
        }).fileName("take"));
        // The path is known before recording starts: the file name plus the WAV type gives
        // take.wav.
        File file = new File(recorder.getFilePath());
        assertEquals("take.wav", file.getName());

        recorder.startRecording();
        waitUntil(() -> chunks.get() >= 3);
        assertEquals(1000, level.get());
        // After pausing, both the file length and the chunk count must stay unchanged for 100 ms.
        // The 50 ms wait first lets any read already in progress finish.
        recorder.pauseRecording();
        Thread.sleep(50);
        long paused = file.length();
        int pausedChunks = chunks.get();
        Thread.sleep(100);
        assertEquals(paused, file.length());
        assertEquals(pausedChunks, chunks.get());
        // Calling startRecording again resumes recording into the same file.
        recorder.startRecording();
        waitUntil(() -> chunks.get() >= pausedChunks + 2);
        recorder.stopRecording();

        // WAV header fields are little-endian, so the buffer is switched to that order for the
        // reads below.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // Header fields sit at fixed offsets: the RIFF size at 4 is the file size minus 8,
        // channels at 22 is 2 for stereo, the sample rate at 24 is 8000, bits per sample at 34 is
        // 16, and the data size at 40 is the file size minus the 44-byte header.
        assertEquals(wav.capacity() - 8, wav.getInt(4));
        assertEquals(2, wav.getShort(22));
        assertEquals(8000, wav.getInt(24));
        assertEquals(16, wav.getShort(34));
        assertEquals(wav.capacity() - 44, wav.getInt(40));
        // The final data size exceeds the data written before the pause, so the resumed audio was
        // appended.
        assertTrue(wav.capacity() - 44 > paused - 44);
        // The first sample after the 44-byte header is the fake microphone's 1000.
        assertEquals(1000, wav.getShort(44));
    }

    @Test
    public void stopRightAfterStartEnds() throws Exception {
        microphone();
        Context context = RuntimeEnvironment.getApplication();
        AimyAudioRecorder recorder = AimyAudioRecorder.build(context, builder(context.getCacheDir(), null));
        // Start and stop run back to back on a separate thread, so a hang shows up as a thread
        // still alive after the 5 s join rather than as a blocked test.
        Thread tap = new Thread(() -> {
            recorder.startRecording();
            recorder.stopRecording();
        });
        tap.start();
        tap.join(5000);
        assertFalse("stopRecording hangs when it comes before the recording thread runs", tap.isAlive());
        // Without fileName, the recorder names the file aimy_ followed by digits, ending in .wav.
        assertTrue(new File(recorder.getFilePath()).getName().matches("aimy_\\d+\\.wav"));
    }
}
