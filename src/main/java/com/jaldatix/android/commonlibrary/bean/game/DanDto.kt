/*
 * Describes a rank by its id, name, cover URL and level.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class DanDto(
    val gameDanId: Int,
    val name: String,
    val coverUrl: String,
    val level: Int
)
