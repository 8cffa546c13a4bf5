/*
 * Immutable value grouping a demand id with a user's profile fields, a city code, a game type and
 * a creation time.
 */
package com.jaldatix.android.commonlibrary.bean.demand

data class DemandBean(
        val id: Long,
        val userId: Long,
        val userName: String,
        val avatarUrl : String,
        val gender: Int,
        val birthday: String,
        val bio: String,
        val cityCode: String,
        val gameType: Int,
        val createTime: Long
) {
}
