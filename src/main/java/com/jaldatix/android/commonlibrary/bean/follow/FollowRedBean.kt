/*
 * Fans and mutual red-dot flags, each 0 hidden or 1 shown, defaulting hidden.
 */
package com.jaldatix.android.commonlibrary.bean.follow

data class FollowRedBean(
    val fansRedDots: Int = 0,//0:不显示红点，1:显示红点
    val mutualRedDots: Int = 0//0:不显示红点，1:显示红点
)
