/*
 * Holds one match-game message: server, room, network address, game details and participating
 * users. @Parcelize generates the Parcelable code so instances can be passed through Intents or
 * Bundles.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so a no-argument constructor also exists. gameCoverUrl is the
 * only val, fixed once built.
 */
@Parcelize
data class MatchGameMessageBean(
    var serverId: Int = 0,
    var uniqueTag: String? = null,
    var gameTypeKey: Int? = 0,
    var alias: String? = null,
    var roomId: Long? = null,
    var ip: String? = null,
    var port: Int? = 0,
    var sendTime: Long? = null,
    var gameName: String? = null,
    val gameCoverUrl: String? = null,
    var compareType: String? = null,
    var download: String? = null,
    var playType: Int? = 0,
    var userDtos: List<MessageUserGameBean>? = null,
    var iconUrl: String? = null,
    var chatRoomId: String? = null
):Parcelable
