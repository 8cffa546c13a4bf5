/*
 * Parcelable pair of a score and a subsection type code.
 */
package com.jaldatix.android.commonlibrary.bean.intimacy

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ListScoreBean(
    val score:Int,
    val subsectionType:Int
):Parcelable{
}
