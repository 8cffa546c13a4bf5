/*
 * Answers two component-bus actions for the mall. One builds a purchase fragment from the goods
 * and callback passed in and returns it as the call's result under "key_mall_dialog_buy". The
 * other opens the mall screen and reports plain success.
 */
package com.jaldatix.android.component_mall

import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.integration.mall.GoodsBuyCallBack
import com.jaldatix.android.component_mall.ui.MallActivity
import com.jaldatix.android.component_mall.ui.fragment.GoodsBuyFragment
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

class MallComponentImpl : IComponent {
    /**
     * Callers must address this component by this exact name.
     */
    override fun getName(): String {
        return "component_name_mall"
    }

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "action_mall_buydialog" -> {//购买
                // Both parameter keys must match the ones the caller attached to the call.
                val goodsBean = cc.getParamItem<GoodsBean>("key_mall_goodsbean")
                val callBack =
                    cc.getParamItem<GoodsBuyCallBack>("key_mall_callback")
                // The fragment itself is the result value, so the caller shows it.
                CC.sendCCResult(
                    cc.callId,
                    CCResult.success(
                        "key_mall_dialog_buy",
                        GoodsBuyFragment.newInstance(goodsBean, callBack)
                    )
                )
                return true
            }
            "action_mall_start" -> {//开始界面
                MallActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            else -> {
            }
        }
        // Unmatched action names reach here without any result being sent.
        return false
    }

}
