/*
 * Immutable record linking a user id to a target user id, with a state and two Long times.
 */
package com.jaldatix.android.commonlibrary.bean.im

data class UserShieldBean(
    val userId : Long,
    val targetUserId : Long,
    val dataState : Int,
    val createTime : Long,
    val updateTime : Long
)
