/*
 * Parcelable record of a type code, a minimum score and a name.
 */
package com.jaldatix.android.commonlibrary.bean.intimacy

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubsectionsBean(
    val type:Int,
    val scoreMin:Int,
    val name:String
):Parcelable{
}
