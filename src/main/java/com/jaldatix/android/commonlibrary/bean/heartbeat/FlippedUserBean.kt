/*
 * Immutable value pair of a non-null avatar URL and user id, compared by value.
 */
package com.jaldatix.android.commonlibrary.bean.heartbeat

data class FlippedUserBean(
    val avatarUrl : String,
    val userId : Long
)
