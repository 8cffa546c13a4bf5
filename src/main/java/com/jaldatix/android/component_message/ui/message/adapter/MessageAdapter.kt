/*
 * Multi-type adapter for the message home list. In init, each MessageBean item type is given a
 * layout, and convert fills each row from the bean it carries. Both header types go through
 * bindHeader with a nullable LatestOfficialMsgBean, while conversation rows read a
 * MessageDetailsListUserBean. Headers and conversation rows share showCount for the unread badge,
 * and summary turns the last MessageContent into preview text.
 */
package com.jaldatix.android.component_message.ui.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.ui.message.bean.ChatGiftMessage
import com.jaldatix.android.component_message.ui.message.bean.ChatPromptMessage
import com.jaldatix.android.component_message.ui.message.bean.GameMessage
import com.jaldatix.android.component_message.ui.message.bean.MessageBean
import com.jaldatix.android.component_message.ui.message.bean.MessageDetailsListUserBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.TextMessage
import io.rong.message.VoiceMessage

/**
 * 消息首页列表：官方消息、互动通知两行表头，然后是会话（CONTENT），无会话时一行空提示（NODATE）。
 */
class MessageAdapter(data: MutableList<MessageBean<*>>) :
        BaseMultiItemQuickAdapter<MessageBean<*>, BaseViewHolder>(data) {

    init {
        // Both header types inflate the same layout, which lets bindHeader use the same view ids
        // for either one.
        addItemType(MessageBean.BANNER, R.layout.message_item_conversation_header)
        addItemType(MessageBean.MESSAGE_NOTIFICATION, R.layout.message_item_conversation_header)
        addItemType(MessageBean.IMAGE, R.layout.message_item_conversation_title)
        addItemType(MessageBean.CONTENT, R.layout.message_item_conversation)
        addItemType(MessageBean.NODATE, R.layout.message_item_conversation_empty)
    }

    override fun convert(helper: BaseViewHolder, item: MessageBean<*>) {
        // Only BANNER, MESSAGE_NOTIFICATION and CONTENT rows are bound here; IMAGE and NODATE rows
        // show their layouts as inflated.
        when (helper.itemViewType) {
            MessageBean.BANNER -> {
                // The cast is nullable. With no bean, the header shows '暂无消息', an empty time and
                // no badge.
                val bean = item.bean as LatestOfficialMsgBean?
                bindHeader(helper, "官方消息", bean?.officialBean?.desc ?: "暂无消息", bean)
            }
            MessageBean.MESSAGE_NOTIFICATION -> {
                val bean = item.bean as LatestOfficialMsgBean?
                bindHeader(helper, "互动消息", bean?.messageContentBean?.content ?: "暂无消息", bean)
            }
            MessageBean.CONTENT -> {
                // The cast is non-null, so a CONTENT row that does not carry a
                // MessageDetailsListUserBean throws here.
                val bean = item.bean as MessageDetailsListUserBean
                helper.getView<ImageView>(R.id.iv_message_conversation_avatar)
                        .load(bean.targetAvatarUrl, R.drawable.ic_user, R.drawable.ic_user)
                helper.getView<TextView>(R.id.tv_message_conversation_name).text =
                        if (bean.isTemPorary) bean.targetUserName + "（临时会话）" else bean.targetUserName
                helper.getView<TextView>(R.id.tv_message_conversation_content).text = summary(bean.latestMessage)
                helper.getView<TextView>(R.id.tv_message_conversation_timer).text = TimeUtil.getMessageTimer(bean.sendTimer)
                showCount(helper.getView(R.id.tv_message_conversation_count), bean.unreadMessageCount)
            }
        }
    }

    private fun bindHeader(helper: BaseViewHolder, title: String, content: String, bean: LatestOfficialMsgBean?) {
        helper.getView<TextView>(R.id.tv_message_conversation_name).text = title
        helper.getView<TextView>(R.id.tv_message_conversation_content).text = content
        helper.getView<TextView>(R.id.tv_message_conversation_timer).text =
                if (bean == null) "" else TimeUtil.getMessageTimer(bean.msgTimestamp)
        showCount(helper.getView(R.id.tv_message_conversation_count), bean?.notReadMsgNum ?: 0)
    }

    private fun showCount(view: TextView, count: Int) {
        // A count of zero or below hides the badge. Above 99 the text is capped: 150 shows '99+',
        // while 42 shows '42'.
        view.visibility = if (count > 0) View.VISIBLE else View.GONE
        view.text = if (count > 99) "99+" else count.toString()
    }

    /**
     * 会话最后一条消息的摘要
     */
    private fun summary(content: MessageContent?): String = when (content) {
        // A null message gives an empty preview, and so does a TextMessage with null content. A
        // ChatPromptMessage shows its own text only for type 0; every other prompt type falls back
        // to '[消息]'.
        null -> ""
        is TextMessage -> content.content ?: ""
        is ImageMessage -> "[图片]"
        is VoiceMessage -> "[语音]"
        is ChatGiftMessage -> "[礼物]"
        is GameMessage -> "[游戏邀请]"
        is ChatPromptMessage -> if (content.type == 0) content.content ?: "" else "[消息]"
        else -> "[消息]"
    }
}
