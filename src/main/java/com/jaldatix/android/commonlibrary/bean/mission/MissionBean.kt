/*
 * Holds total and today scores plus a mutable list of Record entries.
 */
package com.jaldatix.android.commonlibrary.bean.mission

data class MissionBean(
    val totalScore:Int,
    val todayScore:Int,
    val records:MutableList<Record>
)
