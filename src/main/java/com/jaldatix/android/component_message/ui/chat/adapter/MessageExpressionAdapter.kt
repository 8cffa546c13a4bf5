/*
 * Shows emoji images in a list through the BaseQuickAdapter base class, which calls convert once
 * for each visible row.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

import android.widget.ImageView

import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.widget.AndroidEmoji
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MessageExpressionAdapter constructor(data: MutableList<AndroidEmoji.EmojiInfo>?) :
    BaseQuickAdapter<AndroidEmoji.EmojiInfo, BaseViewHolder>(
        R.layout.message_chat_expression_item,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: AndroidEmoji.EmojiInfo) {
        // The drawable is looked up from AndroidEmoji by the holder's adapter position, not by the
        // item's fields, so row n shows emoji n whatever EmojiInfo sits there.
        helper.getView<ImageView>(R.id.rc_ext_emoji_item).setImageDrawable(
            AndroidEmoji.getEmojiDrawable(
                mContext,
                helper.adapterPosition
            )
        )
    }
}
