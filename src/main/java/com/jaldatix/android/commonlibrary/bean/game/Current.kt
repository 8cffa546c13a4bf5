/*
 * Pairs one DanDto rank with its list of GoodsDto entries.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class Current(
    val danDto: DanDto,
    val goodsDtos: List<GoodsDto>
)
