/*
 * Shows the details of one diamond trading record. startActivity puts the record id into the
 * intent, and onCreateBefore reads it back into mTradingId. initData passes that id to the view
 * model. The observer registered in initView then fills every field when the detail arrives. The
 * Kodein container extends the shared one with the inventory module so that InventoryViewModel can
 * be injected.
 */
package com.jaldatix.android.component_user.ui.activity.setting

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.di.inventoryModule
import com.jaldatix.android.component_user.ui.viewmodel.InventoryViewModel
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance
import java.text.DecimalFormat

//交易详情
class TradingParticularsActivity : CommActivity() {

    override fun layoutResId() =
        R.layout.user_activity_trading_particulars

    private val inventoryViewModel: InventoryViewModel by instance()

    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(inventoryModule)
    }

    companion object {
        /**
         * The "tradingId" key must match the one read in onCreateBefore, or the screen requests id
         * 0.
         */
        fun startActivity(context: Context, tradingId: Long) {
            context.startActivity<TradingParticularsActivity>("tradingId" to tradingId)
        }
    }

    override fun initView() {
        find<ImageView>(R.id.user_wallet_deal_back)
            .click { finish() }
        obData()
    }

    private fun obData() {
        inventoryViewModel.getDiamondTradingDetailLD.observe(
            this,
            { detail ->
            detail?.apply {
                val decimalFormat = DecimalFormat("#.##")

                // Only changeType 0 with increaseType 0 is shown as money: fee divided by 100,
                // formatted with at most two decimals, plus 元. Every other combination shows
                // amount followed by 星钻.
                val consumeCount = if (changeType == 0) {
                    if (increaseType == 0) {
                        // pay_rl is shown only in this money branch and is never hidden again
                        // here.
                        find<RelativeLayout>(R.id.pay_rl).show()
                        "${decimalFormat.format(fee / 100)} 元"
                    } else {
                        "$amount"+"星钻"
                    }
                } else {
                    "$amount"+"星钻"
                }

                find<TextView>(R.id.trading_consume_count).text = consumeCount
                find<TextView>(R.id.trading_status).text = inventoryViewModel.getTradingStatus(orderState)//状态

                find<TextView>(R.id.trading_pay_type).text = inventoryViewModel.getTradingPayType(tradePlatform)

                find<TextView>(R.id.trading_time).text = TimeUtil.longFormatDate(createTime,"yyyy-MM-dd HH:mm:ss")

                find<TextView>(R.id.trading_number).text = "$id"

                // This uses the same condition as the money branch, so such records get a
                // generated recharge text instead of the server description.
                if(changeType == 0 && increaseType == 0) {
                    find<TextView>(R.id.trading_description).text = "充值 $amount 星钻"
                }else{
                    find<TextView>(R.id.trading_description).text = description.toString()
                }

                find<ImageView>(R.id.trading_description_img).setImageResource(
                    if (changeType == 1) {
                        R.drawable.ic_transdetail_buy
                    } else {
                        R.drawable.ic_transdetail_recharge
                    }
                )
            }
        })
    }

    override fun initData() {
        inventoryViewModel.getDiamondTradingDetail(
            mTradingId
        )
    }

    /**
     * This stays 0 when the intent carries no "tradingId" extra.
     */
    private var mTradingId = 0L
    override fun onCreateBefore() {
        super.onCreateBefore()
        mTradingId = intent.getLongExtra(
            "tradingId",
            0
        )
    }
}
