// Stand-in for the Tencent GME voice SDK (com.tencent.TMG), which is native and not served: only the members this
// app calls. No audio is captured or played; rooms and switches are state, and results go to the delegate.
// Every switch succeeds (returns 0) and is remembered for the queries.
package com.tencent.TMG;

public class ITMGAudioCtrl {
    private boolean captureEnabled;
    private boolean sendEnabled;
    private boolean playEnabled;
    private boolean recvEnabled;
    private int micVolume = 100;
    private int speakerVolume = 100;

    public synchronized int EnableAudioCaptureDevice(boolean enable) {
        captureEnabled = enable;
        return 0;
    }

    public synchronized int EnableAudioSend(boolean enable) {
        sendEnabled = enable;
        return 0;
    }

    public synchronized int EnableAudioPlayDevice(boolean enable) {
        playEnabled = enable;
        return 0;
    }

    public synchronized int EnableAudioRecv(boolean enable) {
        recvEnabled = enable;
        return 0;
    }

    public synchronized boolean IsAudioCaptureDeviceEnabled() {
        return captureEnabled;
    }

    public synchronized boolean IsAudioPlayDeviceEnabled() {
        return playEnabled;
    }

    public synchronized int GetMicVolume() {
        return micVolume;
    }

    public synchronized int SetMicVolume(int volume) {
        micVolume = volume;
        return 0;
    }

    public synchronized int SetSpeakerVolume(int volume) {
        speakerVolume = volume;
        return 0;
    }

    synchronized void reset() {
        captureEnabled = false;
        sendEnabled = false;
        playEnabled = false;
        recvEnabled = false;
    }
}
