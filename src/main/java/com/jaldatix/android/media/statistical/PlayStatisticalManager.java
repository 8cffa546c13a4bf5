/*
 * Process-wide singleton, created when the class loads, holding one statistics listener; setting
 * another replaces it and null clears it.
 */
package com.jaldatix.android.media.statistical;

/**
 * 播放统计管理：keeps the listener set through AimyMedia.init.
 */
public class PlayStatisticalManager {

    private static final PlayStatisticalManager INSTANCE = new PlayStatisticalManager();

    private OnPlayStatisticalListener mOnPlayStatisticalListener;

    private PlayStatisticalManager() {
    }

    public static PlayStatisticalManager getInstance() {
        return INSTANCE;
    }

    public void setOnPlayStatisticalListener(OnPlayStatisticalListener onPlayStatisticalListener) {
        mOnPlayStatisticalListener = onPlayStatisticalListener;
    }
}
