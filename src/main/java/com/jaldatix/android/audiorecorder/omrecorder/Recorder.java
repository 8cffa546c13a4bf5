package com.jaldatix.android.audiorecorder.omrecorder;

import java.io.IOException;

/**
 * Only stopRecording may throw IOException. AimyAudioRecorder leaves its state flags unchanged
 * when it does.
 */
public interface Recorder {

    /**
     * Called when recording starts
     */
    void startRecording();

    /**
     * Called when recording stops
     */
    void stopRecording() throws IOException;

    /**
     * Call this when you want to pause the recording.
     */
    void pauseRecording();

    /**
     * Resume the recording if paused earlier.
     */
    void resumeRecording();

    interface OnSilenceListener {
        /**
         * @param timeSilence - time in millis for which silence has continued
         */
        void onSilence(long timeSilence);
    }

}
