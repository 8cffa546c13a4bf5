/*
 * Holds one game's fields as an immutable data class; most are nullable, while gameId, gameName,
 * alias, type and playingPairs are required.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class GameBean(
    val fromUserId: Long?,
    val toUserId: Long?,
    val gameId: Int,
    val gameName: String,
    val alias: String, // 游戏别名
    val gameCoverUrl: String?,
    val download: String?,
    val type: Int,
    val remark: String?,
    val danScoreDto: DanScoreDto?,
    val uniqueTag: String?,
    val sendTime: Long?,
    val playingPairs: Int,  //在玩人数
    val iconUrl: String?    //游戏图标
)
