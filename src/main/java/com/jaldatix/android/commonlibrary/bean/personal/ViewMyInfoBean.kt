/*
 * Carries a user's name, avatar and social counts; only avatarUrl and fansNumber can be
 * reassigned.
 */
package com.jaldatix.android.commonlibrary.bean.personal

data class ViewMyInfoBean (
    val userId: Long,
    val userName: String,
    var avatarUrl: String,
    var fansNumber: Int,
    val myFollowNumber: Int,
    val friendsNumber: Int,
    val feedNumber: Int

)
