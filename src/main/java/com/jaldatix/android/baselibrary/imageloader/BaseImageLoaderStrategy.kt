/*
 * Contract an image loading backend implements; ImageLoader forwards each request here.
 */
package com.jaldatix.android.baselibrary.imageloader

import android.content.Context

/**
 * 图片加载策略（例如Glide实现）
 */
interface BaseImageLoaderStrategy {
    fun loadImage(ctx: Context, config: ImageConfig)
}
