/*
 * Pairs a game id with its tip text.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class TipsDto(val gameId: Int, val tips: String)
