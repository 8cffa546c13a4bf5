package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from these constructor parameters. result starts at -2, which
 * by its own comment means the client cannot join the room until a reply sets it to 0.
 */
@Parcelize
data class GameInviteMsgBodyBean(
        var fromUserId: Long? = null//主动邀请方，
        , var toUserId: Long? = null//被邀请方
        , var serverId: Int = 0//1-国服；2-国际服；0-其他
        , var uniqueTag: String? = null//游戏邀请的唯一 id
        , var gameId: Int = 0//游戏类型
        , var gameName: String? = null//游戏名称
        , var gameCoverUrl: String? = null//游戏封面url
        , var ip: String? = null//房间ip
        , var sendTime: Long = 0L//发送游戏邀请的时间（时间戳 ms）
        , var roomId: Long? = null//想要加入的房间ID（房间id 与 邀请id，这里做的意思同一个，邀请id即房间id；通用类型）
        , var status: Int = 0//1已同意2已拒绝3已取消4已过期
        , var port: Int = 0//端口号
        , var alias: String? = null//游戏口令
        , var download: String? = null//下载地址
        , var userDtos: List<MessageUserGameBean>? = null//邀请时对游戏账号的预览，同意时带上自己的游戏账号分别对应邀请方和被邀方加入房间的预本
        , var result: Int? = -2/*客户端是否可以加入房间,0可以-2不可以*/
        , var iconUrl: String? = null//游戏icon
        , var chatRoomId: String? = null//这是游戏房间所在的聊天室的id,用来进入聊天室
        , var playType: Int = 0//0语音 1视频
        , var timeOut: Int = 0//多久算超时，单位s
) : Parcelable
