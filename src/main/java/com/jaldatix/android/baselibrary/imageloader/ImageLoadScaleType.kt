/*
 * Scale modes an ImageConfig can request; null there means none.
 */
package com.jaldatix.android.baselibrary.imageloader

/**
 * 图片缩放方式
 */
enum class ImageLoadScaleType {
    FitCenter, CenterInside, CenterCrop
}
