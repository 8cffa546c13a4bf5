/*
 * Holds one trading entry's values, with fee held as a Float; all fields are immutable.
 */
package com.jaldatix.android.commonlibrary.bean.inventory

data class TradingDetailBean(
    val id: Long,
    val changeType: Int,
    val increaseType: Int,
    val amount: Int,
    val description: String,
    val createTime: Long,
    val tradePlatform: Int,
    val fee: Float,
    val orderState: Int
)
