/*
 * Holds a start time and a timeout; equality compares both values.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class SoulMatchBean(
    val startTime: Long,
    val timeOut: Int
)
