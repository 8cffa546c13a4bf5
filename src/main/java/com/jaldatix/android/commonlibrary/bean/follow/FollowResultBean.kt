/*
 * Carries only an integer relationship code as a follow result.
 */
package com.jaldatix.android.commonlibrary.bean.follow

data class FollowResultBean(
    val relationship: Int
)
