/*
 * Shows each topic as a TextView labelled with a hash prefix and colours alternate rows by
 * position. Taps are passed to a listener that can be set at any time.
 */
package com.jaldatix.android.component_square.ui.square.adapter

import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.component_square.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SquareTopicAdapter(var list: ArrayList<TopicBean>) :
    BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.square_item_square_topic_item,list) {
    /**
     * This stays null until setItemClick is called, and taps before then do nothing.
     */
    private var itemClick:((TopicBean)->Unit)?=null

    fun setItemClick(itemClick:(TopicBean)->Unit){
        this.itemClick=itemClick
    }
    override fun convert(helper: BaseViewHolder, item: TopicBean) {

        // The listener is attached again on every bind, so a recycled view reports the item it
        // currently shows. It reads itemClick at tap time, so a listener set later still applies.
        helper.itemView.click {
            itemClick?.invoke(item)
        }
        // This cast needs the item layout's root to be a TextView, or binding throws
        // ClassCastException.
        val textView = helper.itemView as TextView
        textView.text = "# ${item.name}"
        // Alternate the colour scheme between even and odd positions
        if (helper.adapterPosition % 2 == 0) {
            textView.setBackgroundResource(R.drawable.square_bg_topic_ffe5eb)
            textView.setTextColor(getResColor(textView.context, R.color.c_ff537d))
        } else {
            textView.setBackgroundResource(R.drawable.square_bg_topic_ebe5ff)
            textView.setTextColor(getResColor(textView.context, R.color.c_a28dff))
        }
    }

}
