package com.jaldatix.android.commonlibrary.bean.comm

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 动态语音
 * duration is in milliseconds.
 */
@Parcelize
data class AudioBean(
    var url: String,
    var duration: Long
) : Parcelable
