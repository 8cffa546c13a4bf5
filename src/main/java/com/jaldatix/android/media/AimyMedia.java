/*
 * Static entry point that sets up the media module from a Builder: it stores the application
 * context and the cache flag, optionally builds a shared HTTP proxy cache server, and optionally
 * registers a play-statistics listener. The cache server exists only after init ran with caching
 * enabled; otherwise getHttpProxyCacheServer returns null.
 */
package com.jaldatix.android.media;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jaldatix.android.media.cache.HttpProxyCacheServer;
import com.jaldatix.android.media.config.AppContextAttach;
import com.jaldatix.android.media.config.MediaConfig;
import com.jaldatix.android.media.statistical.OnPlayStatisticalListener;
import com.jaldatix.android.media.statistical.PlayStatisticalManager;

import java.io.File;

public class AimyMedia {
    /**
     * Set only by initHttpProxyCacheServer; stays null when caching is off or init was never
     * called.
     */
    private static HttpProxyCacheServer mHttpProxyCacheServer = null;

    public static void init(Builder builder) {
        // Both checks throw before any global state is touched.
        if (builder == null) {
            throw new NullPointerException("Builder can't be null");
        }
        if (builder.application == null) {
            throw new NullPointerException("Application can't be null");
        }
        //保存context
        AppContextAttach.attach(builder.application);
        //保存播放配置
        MediaConfig.isNeedCache = builder.isNeedCache;

        //初始化缓存服务器
        if (builder.isNeedCache) {
            // Each init call with caching on builds a new server and replaces the stored one.
            initHttpProxyCacheServer(builder.application, builder.cachePath, builder.maxCacheCount, builder.maxCacheSize);
        }

        //统计信息回调设置
        if (builder.mOnPlayStatisticalListener != null) {
            PlayStatisticalManager.getInstance().setOnPlayStatisticalListener(builder.mOnPlayStatisticalListener);
        }
    }

    private static void initHttpProxyCacheServer(Context context, String cachePath, int maxCacheCount, int cacheSize) {
        File mCacheFilePath = null;
        // A null or empty path falls back to the app's cache directory.
        if (TextUtils.isEmpty(cachePath)) {
            mCacheFilePath = context.getCacheDir();
        } else {
            mCacheFilePath = new File(cachePath);
        }
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.cacheDirectory(mCacheFilePath);
        // Only one limit is applied: a positive file count wins and the size is ignored, otherwise
        // the size is used, e.g. defaults (count 0) give a 1 GiB (1073741824 bytes) limit.
        if (maxCacheCount > 0) {
            builder.maxCacheFilesCount(maxCacheCount);
        } else {
            builder.maxCacheSize(cacheSize);
        }
        mHttpProxyCacheServer = builder.build();
    }

    private AimyMedia() {
    }

    /**
     * Returns null unless init ran with caching enabled.
     */
    public static HttpProxyCacheServer getHttpProxyCacheServer() {
        return mHttpProxyCacheServer;
    }

    /**
     * 对外构造器
     */
    public static class Builder {
        /**
         * debug模式
         */
        boolean isDebug = false;
        /**
         * 是否需要缓存
         */
        boolean isNeedCache = false;
        /**
         * 缓存的最大容量 默认1G
         */
        int maxCacheSize = 1024 * 1024 * 1024;
        /**
         * 最大缓存文件数量 默认最大无数量限制
         */
        int maxCacheCount = 0;
        /**
         * 缓存的地址
         */
        String cachePath;
        /**
         * APP
         */
        Application application;
        OnPlayStatisticalListener mOnPlayStatisticalListener;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * 是否开启debug模式
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 是否需要缓存,及缓存保存路径
         *
         * @param cachePath   缓存保存路径，为空时使用应用缓存目录
         */
        public Builder isNeedCache(boolean isNeedCache, String cachePath) {
            this.isNeedCache = isNeedCache;
            this.cachePath = cachePath;
            return this;
        }

        /**
         * 最大缓存体积，默认1G
         * 设置最大缓存的容量
         */
        public Builder maxCacheSize(int maxCacheSize) {
            // Bytes, held in an int, so the largest value is 2147483647, just under 2 GiB.
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        /**
         * 最大缓存文件个数
         * 设置最大个数,如果设置了最大个数限制,那么最大容量设置无效 默认是无数量限制。
         */
        public Builder maxCacheCount(int maxCacheCount) {
            // Zero or a negative value keeps the size limit in force.
            this.maxCacheCount = maxCacheCount;
            return this;
        }

        /**
         * 设置播放统计监听
         */
        public Builder setOnPlayStatisticalListener(OnPlayStatisticalListener onPlayStatisticalListener) {
            mOnPlayStatisticalListener = onPlayStatisticalListener;
            return this;
        }
    }
}
