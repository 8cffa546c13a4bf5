/*
 * Maps each input choice to the int AimyAudioRecorder passes as the recording source: CAMCORDER
 * gives 5, and MIC gives 1.
 */
package com.jaldatix.android.audiorecorder;

public enum AudioSource {
    MIC,
    CAMCORDER;

    /**
     * Gets the audio source.
     *
     * @return the audio source
     */
    public int getSource() {
        int source;
        switch (this) {
            case CAMCORDER:
                source = 5;
                break;
            case MIC:
                source = 1;
                break;
            default:
                source = 1;
        }
        return source;
    }

}
