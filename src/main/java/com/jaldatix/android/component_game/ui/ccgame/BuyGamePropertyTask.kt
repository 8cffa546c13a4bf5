/*
 * Runnable that parses a JSON prop description into a GoodsBean, sets its goodsType to 1 and hands
 * it to the activity to buy.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.utils.GsonUtil

internal class BuyGamePropertyTask(
    private val outer: CCGameCallbackHandler, private val propInfo: String
) : Runnable {

    override fun run() {
        // If parsing yields null, the apply block is skipped and no purchase starts.
        GsonUtil.gsonToBean(propInfo, GoodsBean::class.java)?.apply {
            goodsType = 1
            outer.activity.buyGoods(this)
        }
    }
}
