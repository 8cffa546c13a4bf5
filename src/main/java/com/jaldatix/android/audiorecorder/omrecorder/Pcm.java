package com.jaldatix.android.audiorecorder.omrecorder;

import java.io.File;

/**
 * Recorder for Recording to PCM format
 */

final class Pcm extends AbstractRecorder {

    /**
     * Instantiates a new Pcm.
     *
     * @param pullTransport the pull transport
     * @param file          the file
     */
    public Pcm(PullTransport pullTransport, File file) {
        // Adds no behaviour; everything comes from AbstractRecorder.
        super(pullTransport, file);
    }
}
