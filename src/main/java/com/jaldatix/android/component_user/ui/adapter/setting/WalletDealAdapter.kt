/*
 * Binds trade-history records, each with a description, a creation time, a signed amount and an
 * icon, where changeType picks both the sign and the icon.
 */
package com.jaldatix.android.component_user.ui.adapter.setting

import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.commonlibrary.bean.inventory.TradingRecordBean
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WalletDealAdapter(
        data: List<TradingRecordBean>?
) : BaseQuickAdapter<TradingRecordBean, BaseViewHolder>(
        R.layout.user_item_wallet_deal,
        data
) {


    override fun convert(helper: BaseViewHolder, item: TradingRecordBean) {
        val tradingNameTv = helper.getView<TextView>(R.id.trading_record_name)
        tradingNameTv.text = "${item.description}"
        val tradingTimeTv = helper.getView<TextView>(R.id.trading_record_time)
        // createTime is formatted by TimeUtil.longFormatDate with a 24-hour, year-to-seconds
        // pattern.
        tradingTimeTv.text = TimeUtil.longFormatDate(item.createTime,"yyyy-MM-dd HH:mm:ss")
        val tradingCountTv = helper.getView<TextView>(R.id.trading_record_count)
        // changeType 1 prints a minus and any other value prints a plus, so changeType 1 with
        // amount 30 shows "- 30" followed by the unit label.
        val tagTv =  if (item.changeType == 1) "-" else "+"
        tradingCountTv.text = "$tagTv ${item.amount} 星钻"
        val tradingImage = helper.getView<ImageView>(R.id.user_item_deal_img)
        // This uses the same changeType test as the sign, so the buy icon always pairs with a
        // minus and the recharge icon with a plus.
        tradingImage.setImageResource( if (item.changeType == 1) R.drawable.ic_transdetail_buy else R.drawable.ic_transdetail_recharge)
    }
}
