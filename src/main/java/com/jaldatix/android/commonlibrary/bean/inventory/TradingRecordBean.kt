/*
 * Like TradingDetailBean minus tradePlatform and orderState, with fee held as an Int.
 */
package com.jaldatix.android.commonlibrary.bean.inventory

data class TradingRecordBean(
    val id: Long,
    val changeType: Int,
    val increaseType: Int,
    val amount: Int,
    val description: String,
    val createTime: Long,
    val fee: Int
)
