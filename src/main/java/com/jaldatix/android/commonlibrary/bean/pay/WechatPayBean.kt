/*
 * Wraps order id, sales id, amount and fee around nested WechatPayInfo fields.
 */
package com.jaldatix.android.commonlibrary.bean.pay

data class WechatPayBean(
        val orderId:String,
        val salesId:Int,
        val amount:Int,
        val fee:Int,
        val wechatPayInfo:WechatPayInfo
)
