/*
 * Carries a score prediction (top score, optional unit, result and the current, win and loss dan
 * levels) between Android components as a Parcelable. The secondary constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds each instance through that
 * constructor.
 */
package com.jaldatix.android.commonlibrary.bean.message

import android.os.Parcel
import android.os.Parcelable
import com.jaldatix.android.commonlibrary.bean.game.DanScoreDto

data class GamePredictDto(
    val highestScore: Double,//当前最高分数
    val scoreUnit: String?,//分数单位,如果没单位,则没有这个字段。
    val comboWin: Int?,//用户在该模式胜负结果。
    val currentDan: DanScoreDto?,//用户当前分数等级。
    val winDan: DanScoreDto?,//用户胜利后可以升级的等级。
    val loseDan: DanScoreDto?,//用户失败后会降低的等级。
    val isShowDan: Int?,//是否显示胜负局后的分数对应的等级。如果前端发现，showDan == 2,则不展示该字段相关内容。1表示显示，2表示不显示.
) :Parcelable{
    /**
     * Reads must follow the write order; readValue yields null where null was written, and as? Int
     * keeps a non-Int value from throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(DanScoreDto::class.java.classLoader),
        parcel.readParcelable(DanScoreDto::class.java.classLoader),
        parcel.readParcelable(DanScoreDto::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(highestScore)
        parcel.writeString(scoreUnit)
        // writeValue rather than writeInt lets a null comboWin survive the round trip.
        parcel.writeValue(comboWin)
        // A null dan is written as a marker and read back as null.
        parcel.writeParcelable(currentDan, flags)
        parcel.writeParcelable(winDan, flags)
        parcel.writeParcelable(loseDan, flags)
        parcel.writeValue(isShowDan)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field by name to unparcel the class.
     */
    companion object CREATOR : Parcelable.Creator<GamePredictDto> {
        override fun createFromParcel(parcel: Parcel): GamePredictDto {
            return GamePredictDto(parcel)
        }

        override fun newArray(size: Int): Array<GamePredictDto?> {
            return arrayOfNulls(size)
        }
    }
}
