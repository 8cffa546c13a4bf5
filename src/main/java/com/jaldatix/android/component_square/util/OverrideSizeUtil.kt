/*
 * Works out one image side length in pixels from the screen: a quarter of the width less 10dp,
 * scaled down on denser screens.
 */
package com.jaldatix.android.component_square.util

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 动态计算imageview的大小
 */
object OverrideSizeUtil {
    private var size = 200f

    private fun init() {
        val density = ScreenUtils.getScreenDensity()
        // Any density above 2 other than exactly 3 gets 0.5.
        val rate = when {
            density <= 2f -> 0.7f
            density == 3f -> 0.6f
            else -> 0.5f
        }
        // Example: 1080px wide at density 3 gives (1080 - 30) / 4 * 0.6 = 157.5, returned as 157.
        size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10f)) / 4f * rate
    }

    fun OverrideSize(): Int {
        // 200f marks the value as not yet computed.
        if (size == 200f) {
            init()
        }
        return size.toInt()
    }
}
