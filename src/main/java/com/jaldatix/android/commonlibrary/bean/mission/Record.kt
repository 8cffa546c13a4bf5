/*
 * Immutable row holding one mission's id, name, units, type, score and maxScore.
 */
package com.jaldatix.android.commonlibrary.bean.mission

data class Record(
    val id:Int,
    val missionName:String,
    val units:String,
    val type:Int,
    val maxScore:Int,
    val score:Int
)
