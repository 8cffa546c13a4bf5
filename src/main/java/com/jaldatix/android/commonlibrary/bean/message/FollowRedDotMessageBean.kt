/*
 * Parcelable holder of red-dot counts and optional follow details.
 */
package com.jaldatix.android.commonlibrary.bean.message

import kotlinx.android.parcel.Parcelize

import android.os.Parcelable

/**
 * Counts default to zero; the nullable fields must still be passed.
 */
@Parcelize
data class FollowRedDotMessageBean(
        var fansRedDots: Int = 0,
        var mutualRedDots: Int = 0,
        var followId: Long?,
        var targetId: Long?,
        var type: String?

) : Parcelable
