package com.jaldatix.android.media.statistical;

/**
 * 播放统计回调，由 AimyMedia.Builder.setOnPlayStatisticalListener 注册。
 * This app registers none and nothing in the tree reports play statistics, so it declares no
 * callbacks.
 */
public interface OnPlayStatisticalListener {
}
