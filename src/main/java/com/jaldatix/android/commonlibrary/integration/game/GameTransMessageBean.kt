package com.jaldatix.android.commonlibrary.integration.game

/**
 * 游戏透传消息
 * type 1001 carries a GiftShowInfoBean as data.
 */
data class GameTransMessageBean<T>(
    val type: Int,
    val data: T?
)
