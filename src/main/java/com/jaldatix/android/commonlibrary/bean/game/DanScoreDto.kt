/*
 * Holds a user's rank and score for one game type and implements Parcelable by hand, writing and
 * reading the nine fields one by one in a single fixed order.
 */
package com.jaldatix.android.commonlibrary.bean.game

import android.os.Parcel
import android.os.Parcelable

data class DanScoreDto(
    val userId: Long,
    val gameTypeId: Int,
    val name: String?,
    val level: Int,
    val score: Double,
    val coverUrl: String?,
    val textUrl: String?,
    val totalScore: Double,
    val ruleMessage: String?
) : Parcelable {
    /**
     * Reads the fields in writeToParcel's order, so any reorder or type change there must be
     * matched here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeInt(gameTypeId)
        parcel.writeString(name)
        parcel.writeInt(level)
        parcel.writeDouble(score)
        parcel.writeString(coverUrl)
        parcel.writeString(textUrl)
        parcel.writeDouble(totalScore)
        parcel.writeString(ruleMessage)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Parcelable lookup needs a static field with that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<DanScoreDto> {
        override fun createFromParcel(parcel: Parcel): DanScoreDto {
            return DanScoreDto(parcel)
        }

        /**
         * Array slots start null, and callers fill them.
         */
        override fun newArray(size: Int): Array<DanScoreDto?> {
            return arrayOfNulls(size)
        }
    }
}
