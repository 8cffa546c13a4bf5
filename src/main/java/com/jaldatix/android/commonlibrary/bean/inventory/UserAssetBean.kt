/*
 * Pairs an Int asset type with an Int amount, compared by value.
 */
package com.jaldatix.android.commonlibrary.bean.inventory

data class UserAssetBean(
    val assetType: Int,
    val amount: Int
)
