/*
 * A feed picture made Parcelable by hand so it can travel in intents and bundles; the Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.jaldatix.android.commonlibrary.bean.comm

import android.os.Parcel
import android.os.Parcelable

/**
 * 动态图片
 * width and height are pixels and are swapped in place when the picture is rotated; size is in KB.
 */
data class PicBean(
    var id: Long,
    var url: String,
    var width: Int,
    var height: Int,
    var size: Float
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat()
    )

    /**
     * Order is long, string, int, int, float. A new field must go at the same position here and in
     * the Parcel constructor, or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(url)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeFloat(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so FeedBean can pass the companion to createTypedArrayList.
     */
    companion object CREATOR : Parcelable.Creator<PicBean> {
        override fun createFromParcel(parcel: Parcel): PicBean {
            return PicBean(parcel)
        }

        override fun newArray(size: Int): Array<PicBean?> {
            return arrayOfNulls(size)
        }
    }
}
