/*
 * Pairs one non-null DanDto with a non-null list of GoodsDto entries.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class Last(
    val danDto: DanDto,
    val goodsDtos: List<GoodsDto>
)
