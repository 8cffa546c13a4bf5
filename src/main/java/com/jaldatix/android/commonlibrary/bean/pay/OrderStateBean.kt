/*
 * Pairs an order id string with an integer order state code.
 */
package com.jaldatix.android.commonlibrary.bean.pay

data class OrderStateBean(
    val orderId: String,
    val orderState: Int
)
