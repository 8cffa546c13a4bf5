/*
 * Callback contract reporting a goods purchase outcome: success with an optional bought count, or
 * failure with an optional cause.
 */
package com.jaldatix.android.commonlibrary.integration.mall

import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean

interface GoodsBuyCallBack {
    fun onBuySuccess(goodsBean: GoodsBean, buyNumber: Int?)

    fun onBuyFailed(goodsBean: GoodsBean, throwable: Throwable?)
}
