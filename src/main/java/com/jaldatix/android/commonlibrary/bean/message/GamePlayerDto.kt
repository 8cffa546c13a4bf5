/*
 * Carries one nullable MessageUserGameBean through a Parcel: writeToParcel stores it with
 * writeParcelable, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcel
import android.os.Parcelable

data class GamePlayerDto(var predictDto: MessageUserGameBean?): Parcelable {
    /**
     * Reads back the single value writeToParcel wrote, using MessageUserGameBean's class loader; a
     * null written there comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(MessageUserGameBean::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(predictDto, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GamePlayerDto> {
        override fun createFromParcel(parcel: Parcel): GamePlayerDto {
            return GamePlayerDto(parcel)
        }

        override fun newArray(size: Int): Array<GamePlayerDto?> {
            return arrayOfNulls(size)
        }
    }
}
