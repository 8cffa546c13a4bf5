/*
 * Configures Glide once for the whole app through the annotated module, which Glide reads when it
 * initializes itself. applyOptions sets a size-capped disk cache and enlarges the default memory
 * cache and bitmap pool. registerComponents routes GlideUrl network fetches through OkHttp.
 * Manifest scanning for older-style modules is switched off.
 */
package com.jaldatix.android.baselibrary.imageloader.glide

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

import java.io.File
import java.io.InputStream

@GlideModule
class GlideConfiguration : AppGlideModule() {
    companion object {
        /**
         * Disk cache limit in bytes: 100 * 1024 * 1024 = 104,857,600 (100 MiB). Once the limit is
         * passed, the least recently used entries are evicted.
         */
        val IMAGE_DISK_CACHE_MAX_SIZE = 100 * 1024 * 1024L
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val rootDirectory = context.cacheDir
        val diskCacheDirectory = rootDirectory.path + File.separator + ".image"
        builder.setDiskCache(
            InternalCacheDiskCacheFactory(
                context,
                diskCacheDirectory,
                IMAGE_DISK_CACHE_MAX_SIZE
            )
        )
        //build a calculator for custom size of memory and bitmap-pool
        val calculator = MemorySizeCalculator.Builder(context)
            .build()
        // Glide computes these defaults from the device's screen size and memory class.
        val defaultMemoryCacheSize = calculator.memoryCacheSize
        val defaultBitmapPoolSize = calculator.bitmapPoolSize
        //custom size = r*defaultSize
        val customMemoryCacheSize = (1.2 * defaultMemoryCacheSize).toInt()
        // For example, a default of 10,000,000 bytes becomes 12,000,000. toInt drops any fraction.
        val customBitmapPoolSize = (1.2 * defaultBitmapPoolSize).toInt()
        // Both caches evict least recently used entries once their byte totals exceed these
        // limits.
        builder.setMemoryCache(LruResourceCache(customMemoryCacheSize.toLong()))
        builder.setBitmapPool(LruBitmapPool(customBitmapPoolSize.toLong()))

    }

    /**
     * Returning false skips the AndroidManifest metadata scan for legacy GlideModule entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // replace removes every registered GlideUrl-to-InputStream loader and installs OkHttp's,
        // so remote URLs are fetched through OkHttp.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory())
    }

}
