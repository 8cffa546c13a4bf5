/*
 * Groups goods under one game; every field is mutable and all but gameId may be null.
 */
package com.jaldatix.android.commonlibrary.bean.mall

data class GamePropGoodsBean(
    //游戏ID
    var gameId: Int,
    //游戏名称
    var gameName: String?,
    //游戏封面
    var gameCoverUrl: String?,
    //游戏对应分组商品列表
    var list: List<GoodsBean>?
)
