/*
 * Static factory for recorders; each pairs a transport with an output file. The WAV recorder also
 * fills in its header when recording stops.
 */
package com.jaldatix.android.audiorecorder.omrecorder;

import java.io.File;

/**
 * Builds the recorders: raw PCM or WAV.
 */
public final class OmRecorder {

    private OmRecorder() {
    }

    public static Recorder pcm(PullTransport pullTransport, File file) {
        return new Pcm(pullTransport, file);
    }

    public static Recorder wav(PullTransport pullTransport, File file) {
        return new Wav(pullTransport, file);
    }
}
