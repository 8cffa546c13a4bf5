/*
 * Maps channel layouts to the int given to the recording config: MONO gives 16, and every other
 * constant gives 12.
 */
package com.jaldatix.android.audiorecorder;

public enum AudioChannel {
    STEREO,
    MONO;

    public int getChannel() {
        int channel;
        switch (this) {
            case MONO:
                channel = 16;
                break;
            default:
                channel = 12;
        }
        return channel;
    }
}
