/*
 * Holds one feed item: nullable server fields, nested media, topic and user objects, like and
 * follow flags, and two local release-state flags. Instances are either created empty and filled
 * field by field, or rebuilt from a Parcel by the secondary constructor. writeToParcel and that
 * constructor form one wire format. Each field is written and read back at the same position, so
 * any field added, removed or reordered must change in both places. The CREATOR companion is what
 * Android uses to rebuild instances when they are unparcelled.
 */
package com.jaldatix.android.commonlibrary.bean.feed

import android.os.Parcel
import android.os.Parcelable
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean

/**
 * 动态数据实体
 */
class FeedBean() : Parcelable {
    var id: Long? = null
    var feedContent: String? = null
    var type: Int? = null
    var topicId: Long? = null
    var cityCode: String? = null
    var longitude: Double? = null
    var latitude: Double? = null
    var dataState: Int? = null
    var userId: Long? = null
    var createTime: Long? = null
    var updateTime: Long? = null
    var picUrls: List<PicBean>? = null
    var audio: AudioBean? = null
    var video: VideoBean? = null
    var topic: TopicBean? = null
    var user: UserBean? = null
    var commentNum: Int? = null
    var laudNum: Int? = null
    /**
     * 1 means liked. hasLaud tests for exactly that value, so any other value, 0 included, reads
     * as not liked.
     */
    var isLaud: Int = 0
    var isFollow: Int = 0
    var distance: Double? = null
    /**
     * false：非发布中
     * true：发布中
     * */
    var isReleasing: Boolean = false
    var isReleaseFailed: Boolean = false

    /**
     * Reads fields in the exact order writeToParcel writes them. readValue paired with writeValue
     * carries a type tag, so a null written for a boxed field comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        feedContent = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        topicId = parcel.readValue(Long::class.java.classLoader) as? Long
        cityCode = parcel.readString()
        longitude = parcel.readValue(Double::class.java.classLoader) as? Double
        latitude = parcel.readValue(Double::class.java.classLoader) as? Double
        dataState = parcel.readValue(Int::class.java.classLoader) as? Int
        userId = parcel.readValue(Long::class.java.classLoader) as? Long
        createTime = parcel.readValue(Long::class.java.classLoader) as? Long
        updateTime = parcel.readValue(Long::class.java.classLoader) as? Long
        // Uses PicBean's CREATOR. A null list written by writeTypedList comes back as null, not as
        // an empty list.
        picUrls = parcel.createTypedArrayList(PicBean)
        audio = parcel.readParcelable(AudioBean::class.java.classLoader)
        video = parcel.readParcelable(VideoBean::class.java.classLoader)
        topic = parcel.readParcelable(TopicBean::class.java.classLoader)
        user = parcel.readParcelable(UserBean::class.java.classLoader)
        commentNum = parcel.readValue(Int::class.java.classLoader) as? Int
        laudNum = parcel.readValue(Int::class.java.classLoader) as? Int
        // These are plain ints that are never null, so they use readInt to match writeInt.
        isLaud = parcel.readInt()
        isFollow = parcel.readInt()
        distance = parcel.readValue(Double::class.java.classLoader) as? Double
        // Non-safe cast: both fields are always written as non-null Booleans, so the value read
        // back is never null.
        isReleasing = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        isReleaseFailed = parcel.readValue(Boolean::class.java.classLoader) as Boolean
    }

    fun hasLaud(): Boolean = isLaud == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(feedContent)
        parcel.writeValue(type)
        parcel.writeValue(topicId)
        parcel.writeString(cityCode)
        parcel.writeValue(longitude)
        parcel.writeValue(latitude)
        parcel.writeValue(dataState)
        parcel.writeValue(userId)
        parcel.writeValue(createTime)
        parcel.writeValue(updateTime)
        parcel.writeTypedList(picUrls)
        parcel.writeParcelable(audio, flags)
        parcel.writeParcelable(video, flags)
        parcel.writeParcelable(topic, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeValue(commentNum)
        parcel.writeValue(laudNum)
        parcel.writeInt(isLaud)
        parcel.writeInt(isFollow)
        parcel.writeValue(distance)
        parcel.writeValue(isReleasing)
        parcel.writeValue(isReleaseFailed)
    }

    /**
     * Returns 0 because no field writes a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up Parcelable creators by the static field name CREATOR, which this named
     * companion provides.
     */
    companion object CREATOR : Parcelable.Creator<FeedBean> {
        override fun createFromParcel(parcel: Parcel): FeedBean {
            return FeedBean(parcel)
        }

        /**
         * The array starts filled with nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<FeedBean?> {
            return arrayOfNulls(size)
        }
    }
}
