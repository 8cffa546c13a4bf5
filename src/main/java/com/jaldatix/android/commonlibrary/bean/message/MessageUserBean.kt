/*
 * Parcelable user summary whose Parcel constructor and writeToParcel mirror each other field by
 * field, so instances can be passed between Android components.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcel
import android.os.Parcelable

/**
 * user bean entity
 */
data class MessageUserBean(var userId :Long, var avatarUrl :String?, var userName :String?,var gender :Int=0) :Parcelable{
    /**
     * The read order must match writeToParcel: id, avatar, name, then gender.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(avatarUrl)
        parcel.writeString(userName)
        parcel.writeInt(gender)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CREATOR lets the framework rebuild a MessageUserBean from a Parcel and allocate typed arrays
     * for it.
     */
    companion object CREATOR : Parcelable.Creator<MessageUserBean> {
        override fun createFromParcel(parcel: Parcel): MessageUserBean {
            return MessageUserBean(parcel)
        }

        override fun newArray(size: Int): Array<MessageUserBean?> {
            return arrayOfNulls(size)
        }
    }

}
