/*
 * Five-method listener for playback state; implementers must provide every method, even the ones
 * they ignore.
 */
package com.jaldatix.android.media;

/**
 * 播放状态回调, set on AudioPlayerHelper: start, stop, pause and resume of playback, and any error.
 */
public interface PlayStateCallback {
    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onError();
}
