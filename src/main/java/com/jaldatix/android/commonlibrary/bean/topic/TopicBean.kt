package com.jaldatix.android.commonlibrary.bean.topic

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 话题
 * num is the number of feeds under the topic; sort orders the recommended list.
 */
@Parcelize
data class TopicBean(
    val id: Long,
    val name: String,
    val picUrl: String?,
    val topicDescribe: String?,
    val num: Int,
    val sort: Int
) : Parcelable
