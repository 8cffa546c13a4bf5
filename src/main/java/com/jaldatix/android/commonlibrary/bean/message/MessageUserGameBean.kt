/*
 * Bundles one user's profile, location, level and online data with an optional game prediction
 * into one object that Android can pass in a Parcel.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor properties. userId and relationship
 * have no default, so callers must pass them, while the Int counters and levels fall back to 0.
 */
@Parcelize
data class MessageUserGameBean(
    //预测
    val predictDto: GamePredictDto?,

    //用户资料
    var userId: Long,
    var avatarUrl: String?,
    var userName: String?,
    var birthday: String?,
    var gender: Int = 0,
    var bio: String?,
    var zodiacName: String?,//星座
    var perfectInfo: Int = 0,
    var photoUrls: List<String>?,
    var imToken: String?,
    var phoneNumber: String?,
    var genderUpdateNum :Int = 0 ,
    var cityCode: String?,//城市编码
    var userLat: Double?,
    var userLong : Double?,

    //用户等级
    var userLevel: Int = 0,
    var relationship : Int,
    var feedNumber: Int = 0,
    var popularity: Int = 0,// 人气值
    var wealth: Int = 0, // 财富等级
    var online: Int = 0,

    var loginTime: Long?,
    var logoutTime: Long?,

    var relationshipMap: MutableMap<Long, Int>?,

    var popularityLabel: String?,
    var wealthLabel: String?

) : Parcelable
