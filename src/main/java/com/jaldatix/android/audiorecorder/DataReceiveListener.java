/*
 * Callback for the peak amplitude of each pulled audio chunk during recording.
 */
package com.jaldatix.android.audiorecorder;

public interface DataReceiveListener {
    void onDataReceived(double maxAmplitude);
}
