/*
 * Holds a start time and timeout, plus a list of TipsDto entries.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class StartMatchBean(val startTime: Long, val timeOut: Int, val tipsDtos: List<TipsDto>)
