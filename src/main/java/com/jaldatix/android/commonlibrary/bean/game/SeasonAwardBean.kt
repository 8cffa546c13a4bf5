/*
 * Pairs a non-null Current value with a non-null Last value.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class SeasonAwardBean(
    val current: Current,
    val last: Last
)
