/*
 * Maps the two supported recording rates to Hz. Any value other than HZ_8000 yields 16000.
 */
package com.jaldatix.android.audiorecorder;

public enum AudioSampleRate {
    HZ_8000,
    HZ_16000;

    /**
     * Gets the sample rate in Hz.
     */
    public int getSampleRate() {
        int sampleRate;
        switch (this) {
            case HZ_8000:
                sampleRate = 8000;
                break;
            default:
                sampleRate = 16000;
        }
        return sampleRate;
    }
}
