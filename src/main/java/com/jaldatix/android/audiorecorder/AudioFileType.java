/*
 * Output format choice; AimyAudioRecorder treats PCM specially and anything else as WAV.
 */
package com.jaldatix.android.audiorecorder;

public enum AudioFileType {
    WAV,
    PCM
}
