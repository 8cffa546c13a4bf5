/*
 * Declares the player controls that AudioRelationAssist implements over one MediaPlayer; the focus
 * manager and OnAssistPlayEventHandler act on a player only through these calls.
 */
package com.jaldatix.android.media.assist;

/**
 * The controls that the audio focus manager and the event handler use on a player.
 */
public interface AssistPlay {
    void play();

    void pause();

    /**
     * @param abandonFocus false keeps the audio focus, for a pause that focus will undo
     */
    void pause(boolean abandonFocus);

    void resume();

    /**
     * 暂停中则恢复，否则重新播放
     */
    void resumeOrPlay();

    void stop();

    void setVolume(float left, float right);

    int getState();
}
