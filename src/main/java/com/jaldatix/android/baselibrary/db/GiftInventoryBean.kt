/*
 * ObjectBox entity for a gift entry that is also Parcelable, so it can be passed between Android
 * components. The secondary constructor reads fields in the same order writeToParcel writes them,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.jaldatix.android.baselibrary.db

import android.os.Parcel
import android.os.Parcelable
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class GiftInventoryBean(
    @Id(assignable = true) var id: Long = 0,
    var name: String? = null,
    var picUrl: String? = null,
    var fileUrl: String? = null,//资源files地址
    var fileMD5: String? = null,
    var version: Int = 0,
    var description: String? = null,
    var diamondPrice: Int = 0
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly (id, name, picUrl, fileUrl, fileMD5,
     * version, description, diamondPrice); reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(picUrl)
        parcel.writeString(fileUrl)
        parcel.writeString(fileMD5)
        parcel.writeInt(version)
        parcel.writeString(description)
        parcel.writeInt(diamondPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that static field to unparcel.
     */
    companion object CREATOR : Parcelable.Creator<GiftInventoryBean> {
        override fun createFromParcel(parcel: Parcel): GiftInventoryBean {
            return GiftInventoryBean(parcel)
        }

        override fun newArray(size: Int): Array<GiftInventoryBean?> {
            return arrayOfNulls(size)
        }
    }
}
