/*
 * Passes every load unchanged to the strategy given at construction, so backends swap without
 * touching callers.
 */
package com.jaldatix.android.baselibrary.imageloader

import android.content.Context

/**
 * 图片加载入口，具体加载交给策略
 */
class ImageLoader(private val strategy: BaseImageLoaderStrategy) {

    fun loadImage(context: Context, config: ImageConfig) {
        strategy.loadImage(context, config)
    }
}
