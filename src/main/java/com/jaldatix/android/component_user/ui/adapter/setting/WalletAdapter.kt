/*
 * Binds recharge packages for the wallet screen. Position 0 uses a featured layout and every other
 * position uses a normal one; both layouts sit in each row and one of them is hidden. A shared
 * formatter turns the stored price into the displayed amount.
 */
package com.jaldatix.android.component_user.ui.adapter.setting

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryListBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.DecimalFormat

class WalletAdapter(
        data: List<InventoryListBean>?
) : BaseQuickAdapter<InventoryListBean, BaseViewHolder>(
        R.layout.user_item_wallet,
        data
) {

    /**
     * Prints at most two decimals and drops trailing zeros, so 6.5 shows as 6.5 and 6.0 as 6.
     */
    val df = DecimalFormat("#.##")

    override fun convert(helper: BaseViewHolder, item: InventoryListBean) {

        val spec_rl = helper.getView<RelativeLayout>(R.id.spec_rl)
        val normal_rl = helper.getView<RelativeLayout>(R.id.normal_rl)
        // Both branches set visibility explicitly, because a recycled view keeps whichever layout
        // its previous bind left visible.
        if (helper.adapterPosition == 0) {
            spec_rl.show()
            normal_rl.gone()
            val numberTv = helper.getView<TextView>(R.id.wallet_item_jewel_number_spec)
            numberTv.text = "${item.amount}星钻"
            val priceTv = helper.getView<TextView>(R.id.wallet_item_price_spec)
            // The price is divided by 100 before formatting, so the stored value counts hundredths
            // of the displayed unit.
            priceTv.text = "￥ ${df.format(item.presentPrice / 100)}"
            val img = helper.getView<ImageView>(R.id.wallet_item_jewel_img_spec)
            img.load(item.picUrl)
        } else {
            normal_rl.show()
            spec_rl.gone()
            val numberTv = helper.getView<TextView>(R.id.wallet_item_jewel_number)
            // Normal rows show the amount with a leading plus sign, while the featured row appends
            // the unit label instead.
            numberTv.text = "+${item.amount}"
            val priceTv = helper.getView<TextView>(R.id.wallet_item_price)
            priceTv.text = "￥ ${df.format(item.presentPrice / 100)}"
            val img = helper.getView<ImageView>(R.id.wallet_item_jewel_img)
            img.load(item.picUrl)
        }

    }
}
