/*
 * Zero-argument function object that buys one item of the given goods through MallBuyHelper. It
 * reports success to the CCGameManager singleton and reports failure as a toast on the activity.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.integration.mall.MallBuyHelper
import com.jaldatix.android.component_game.ccgame.CCGameManager

internal class BuyGoodsAction(
        private val activity: CCGameActivity,
        private val goodsBean: GoodsBean
) : () -> Unit {
    override fun invoke() {
        MallBuyHelper.buyGoods(
                false,
                goodsBean.id,
                1,
                goodsBean.matchesId,
                {
                    // On success, the goods id is narrowed with toInt() and sent with the
                    // callback's result, so the game can refresh that prop's info.
                    CCGameManager.getInstance().notifyGameRefreshPropInfo(goodsBean.id.toInt(), it)
                },
                {
                    // An ApiException shows its own message, and no toast appears if that message
                    // is null; any other error shows a fixed generic failure text.
                    if (it is ApiException) {
                        it.msg?.let { msg -> activity.toast(msg) }
                    } else {
                        activity.toast("购买失败")
                    }
                }
        )
    }
}
