/*
 * Library-neutral disk cache choices that an ImageConfig carries to the loading strategy.
 */
package com.jaldatix.android.baselibrary.imageloader

/**
 * 磁盘缓存策略，对应Glide的DiskCacheStrategy
 */
enum class DiskCacheStrategyType {
    ALL, NONE, RESOURCE, DATA, AUTOMATIC
}
