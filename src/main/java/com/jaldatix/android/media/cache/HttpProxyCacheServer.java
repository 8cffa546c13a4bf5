/*
 * Collects cache settings through a Builder: a root directory and one limit, by file count or by
 * total size.
 */
package com.jaldatix.android.media.cache;

import android.content.Context;

import java.io.File;

/**
 * 边播边缓存代理服务器的配置入口。
 * Only the builder that AimyMedia.init uses: this app starts the player with caching off, so no
 * proxy is ever built and nothing else of the server is called.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final int maxCacheFilesCount;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
        this.maxCacheSize = builder.maxCacheSize;
    }

    public static class Builder {
        private File cacheRoot;
        private int maxCacheFilesCount = 0;
        /**
         * Defaults are the app's cache directory and a size limit of 512 × 1024 × 1024 =
         * 536,870,912 bytes, with the count limit at 0.
         */
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            this.cacheRoot = context.getApplicationContext().getCacheDir();
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        /**
         * A count limit replaces the size limit.
         */
        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            // Each limit setter sets the other to 0, so whichever was called last is the only
            // non-zero limit.
            this.maxCacheSize = 0;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            this.maxCacheFilesCount = 0;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
