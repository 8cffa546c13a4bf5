/*
 * Keeps playback settings in static fields, shared by all code in the process.
 */
package com.jaldatix.android.media.config;

/**
 * 播放配置，由 AimyMedia.init 写入
 */
public class MediaConfig {

    /**
     * 是否使用边播边缓存；false unless init turned it on.
     */
    public static boolean isNeedCache = false;

    private MediaConfig() {
    }
}
