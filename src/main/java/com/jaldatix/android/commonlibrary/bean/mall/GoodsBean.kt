package com.jaldatix.android.commonlibrary.bean.mall

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 商品
 * goodsType: 1 游戏道具, 2 钻石, 3 装扮道具; buffType 0 游戏道具, 1 客户端装扮, 2 游戏内装扮;
 * referType 0 聊天泡泡, 1 头像边框, 2 游戏装扮, 3 表情包. The mall lists set these three on the
 * client, so they are vars. accessType is how the goods are obtained (0 免费, 1 VIP, 2 购买,
 * 3 签到奖励, 4 赛季奖励, 5 特殊成就). duration and endTime are negative for permanent goods.
 */
@Parcelize
data class GoodsBean(
    val id: Long,
    var name: String?,
    var picUrl: String?,
    var goodsType: Int,
    var buffType: Int,
    var referType: Int,
    var gameId: Int?,
    var gameName: String?,
    var goodsDesc: String?,
    var accessType: Int?,
    var accessDesc: String?,
    var accessDetailDesc: String?,
    var price: Int?,
    var amount: Int?,
    var duration: Long?,
    var durationUnitDesc: String?,
    var useState: Int?,
    var obtainState: Int?,
    var endTime: Long?,
    var matchesId: String?
) : Parcelable
