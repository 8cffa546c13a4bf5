/*
 * Carries a matched user's profile across Android Parcels by hand: writeToParcel writes six fields
 * and the Parcel constructor reads them back in the same order, which both sides must keep.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcel
import android.os.Parcelable

class MessageMacthUserBean() : Parcelable {
    var userId :Long = 0L
    var avatarUrl :String?=null
    var gender :Int =0
    var birthday :String?=null
    var userName :String ?= null
    var cityCode :String ?= null

    /**
     * Reads in exactly writeToParcel's order, so reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readLong()
        avatarUrl = parcel.readString()
        gender = parcel.readInt()
        birthday = parcel.readString()
        userName = parcel.readString()
        cityCode = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(avatarUrl)
        parcel.writeInt(gender)
        parcel.writeString(birthday)
        parcel.writeString(userName)
        parcel.writeString(cityCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework can find it to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MessageMacthUserBean> {
        override fun createFromParcel(parcel: Parcel): MessageMacthUserBean {
            return MessageMacthUserBean(parcel)
        }

        override fun newArray(size: Int): Array<MessageMacthUserBean?> {
            return arrayOfNulls(size)
        }
    }

}
