/*
 * Shows a dialog for choosing one of two payment types and passes the choice to the payType
 * callback when the confirm text is clicked. mPayType starts at PAY_TYPE_WECHAT, and each option
 * row updates it and sets both radio buttons, so only the chosen one is checked. The close icon
 * dismisses the dialog without calling the callback.
 */
package com.jaldatix.android.commonlibrary.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.R

class PaymentDialog(context: Context, private val payType: (payType: Int) -> Unit): Dialog(context, R.style.play_dialog) {
    /**
     * Current selection; confirming without touching a row reports PAY_TYPE_WECHAT (1).
     */
    private var mPayType = PAY_TYPE_WECHAT

    companion object {
        const val PAY_TYPE_WECHAT = 1
        const val PAY_TYPE_ALI = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.comm_dialog_payment_way)
        findViewById<ImageView>(R.id.mall_paymentWay_iv_close).click { dismiss() }
        // The whole row takes the click, and both radio buttons are set by hand so the two stay
        // mutually exclusive.
        findViewById<LinearLayout>(R.id.mall_paymentWay_ll_weChat).click {
            mPayType = PAY_TYPE_WECHAT
            findViewById<RadioButton>(R.id.mall_paymentWay_rb_weChat).isChecked = true
            findViewById<RadioButton>(R.id.mall_paymentWay_rb_ali).isChecked = false
        }
        findViewById<LinearLayout>(R.id.mall_paymentWay_ll_ali).click {
            mPayType = PAY_TYPE_ALI
            findViewById<RadioButton>(R.id.mall_paymentWay_rb_weChat).isChecked = false
            findViewById<RadioButton>(R.id.mall_paymentWay_rb_ali).isChecked = true
        }
        findViewById<TextView>(R.id.mall_paymentWay_tv_ok).click {
            // The callback runs before dismiss() and receives the last row picked.
            payType.invoke(mPayType)
            dismiss()
        }
    }
}
