package com.jaldatix.android.commonlibrary.bean.comm

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 动态视频
 * duration is in milliseconds; width and height are swapped by the clip screen for rotated videos.
 * coverUrl stays null until a cover frame has been picked.
 */
@Parcelize
data class VideoBean(
    var url: String,
    var duration: Long,
    var width: Float,
    var height: Float,
    var coverUrl: String? = null
) : Parcelable
