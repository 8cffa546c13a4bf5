/*
 * Holds a win rate for an optional role, with winRate and winPercent stored separately and never
 * converted between.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class WinRateDto(val role: String?, val amount: Int, val winRate: Float,val winPercent:String)
