/*
 * Shows gift rows with picture, name and diamond price; BaseQuickAdapter calls convert for each
 * visible item.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_message.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageGivingAdapter constructor(data: MutableList<GiftInventoryBean>?) :
    BaseQuickAdapter<GiftInventoryBean, BaseViewHolder>(R.layout.message_chat_giving_item, data) {

    /**
     * The price text is built by string concatenation, which this lint rule would flag.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: GiftInventoryBean) {
        helper.getView<ImageView>(R.id.iv_gift_item_cover).load(item.picUrl)
        helper.getView<TextView>(R.id.tv_gift_item_name).text = item.name
        // Example: diamondPrice 30 shows "30 星钻".
        helper.getView<TextView>(R.id.tv_gift_item_diamondPrice).text = "${item.diamondPrice} 星钻"
    }
}
