/*
 * Immutable goods item with non-null fields; goodsIds is typed Any.
 */
package com.jaldatix.android.commonlibrary.bean.game

data class GoodsDto(
    val id: Int,
    val goodsIds: Any,
    val goodsType: Int,
    val name: String,
    val picUrl: String,
    val description: String
)
