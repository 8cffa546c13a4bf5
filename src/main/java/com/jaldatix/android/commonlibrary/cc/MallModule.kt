/*
 * Wraps the "component_name_mall" component. One call opens the mall screen, and the other returns
 * a purchase dialog built by the mall component. Both run synchronously through CC.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context
import android.support.v4.app.DialogFragment

import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.integration.mall.GoodsBuyCallBack
import com.billy.cc.core.component.CC

class MallModule {

    companion object {


        fun startMallActivity(context: Context) {
            CC.obtainBuilder("component_name_mall")
                    .setContext(context)
                    .setActionName("action_mall_start")
                    .build()
                    .call()
        }

        /**
         * The goods and the caller's callback are handed to the mall component as parameters. The
         * dialog comes back under key_mall_dialog_buy.
         */
        fun getBuyDialogFragment(goodsBean: GoodsBean, goodsBuyCallBack: GoodsBuyCallBack): DialogFragment {
            val cc = CC.obtainBuilder("component_name_mall")
                    .setActionName("action_mall_buydialog")
                    .addParam("key_mall_goodsbean", goodsBean)
                    .addParam("key_mall_callback", goodsBuyCallBack)
                    .build()
                    .call()
            return cc.getDataItem<DialogFragment>("key_mall_dialog_buy")
        }


    }

}
