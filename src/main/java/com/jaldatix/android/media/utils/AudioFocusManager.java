/*
 * Requests transient audio focus on behalf of an AssistPlay and reacts to focus changes. On loss
 * it stops or pauses the player depending on isLossStop, and on a duckable loss it halves the
 * volume. On regaining focus it restores full volume and resumes only after a transient pause.
 * Call requestAudioFocus before playing and abandonAudioFocus when finished so the listener is
 * released.
 */
package com.jaldatix.android.media.utils;

import android.content.Context;
import android.media.AudioManager;

import com.jaldatix.android.media.assist.AssistPlay;

/**
 * 控制音频焦点
 */

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private AssistPlay player;
    /**
     * Set on transient loss and cleared on gain; a permanent loss alone does not set it, so that
     * loss by itself never leads to an automatic resume.
     */
    private boolean isPausedByFocusLossTransient;
    /**
     * When true, every loss stops the player instead of pausing it, and a later gain never resumes
     * it.
     */
    private boolean isLossStop;

    public AudioFocusManager(Context context, AssistPlay player, boolean isLossStop) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.player = player;
        this.isLossStop = isLossStop;
    }


    /**
     * 请求音频焦点
     *
     * @return true：获取焦点成功
     */
    public boolean requestAudioFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus codes not listed here are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLossTransient && !isLossStop) {
                    player.resumeOrPlay();
                }
                // Volume goes back to full on every gain, undoing the 0.5 set when a duckable loss
                // occurred.
                player.setVolume(1f, 1f);
                isPausedByFocusLossTransient = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isLossStop) {
                    player.stop();//失去焦点时停止播放
                } else {
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isLossStop) {
                    player.stop();//失去焦点时停止播放
                } else {
                    player.pause(false);
                }
                isPausedByFocusLossTransient = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Both channels drop to half; no pause flag is set, so the next gain only restores
                // volume.
                player.setVolume(0.5f, 0.5f);
                break;
        }
    }
}
