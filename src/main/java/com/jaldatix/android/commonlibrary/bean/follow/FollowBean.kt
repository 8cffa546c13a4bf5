/*
 * Holds one follow-list user: profile, follow time, online state, nullable login/logout times,
 * relationship code and a mutable client-only redDot flag.
 */
package com.jaldatix.android.commonlibrary.bean.follow

data class FollowBean(
    val userId: Long,
    val phoneNumber: String,
    val userName: String,
    val avatarUrl: String,
    val gender: Int,
    val followTime: Long,
    val online: Int,
    val loginTime: Long?,
    val logoutTime: Long?,
    var redDot: Boolean?,//是否显示红点，前端用参数
    val followRelationship: Int //用户好友关系
)
