/*
 * Wraps one non-null tradeOrder string as an immutable data class.
 */
package com.jaldatix.android.commonlibrary.bean.mall

data class TradeOrderBean(
    val tradeOrder: String
)
