/*
 * Binds official-message rows in a two-type list where every item carries a LatestOfficialMsgBean
 * and the item's type code picks either a text row or a cover-image row. Both row kinds show the
 * precomputed showTimer label only when it is non-empty. In text rows whose officialBean has type
 * 1 and a non-null actionUrl, a fixed label is appended to desc. initOnClick then turns that label
 * into a TouchableSpan whose click passes the actionUrl to offcialItemOnclickListener. That
 * listener is assigned from outside, and while it is null those clicks do nothing.
 */
package com.jaldatix.android.component_message.ui.official

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.message.LatestOfficialMsgBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.LinkTouchMovementMethod
import com.jaldatix.android.commonlibrary.utils.TouchableSpan
import com.jaldatix.android.component_message.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OfficialAdapter(data: MutableList<OfficialMessageBean<*>>) :
    BaseMultiItemQuickAdapter<OfficialMessageBean<*>, BaseViewHolder>(data) {

    /**
     * Maps each type code from OfficialMessageBean to its row layout, and convert relies on this
     * mapping to know which view ids exist.
     */
    init {
        addItemType(OfficialMessageBean.TEXT, R.layout.message_item_message_official_text)
        addItemType(
            OfficialMessageBean.TEXTANDIMAGE,
            R.layout.message_item_message_official_text_image
        )
    }

    /**
     * Read when a span is clicked rather than at bind time, so setting it after rows are bound
     * still takes effect.
     */
    var offcialItemOnclickListener: OffcialItemOnclickListener? = null

    override fun convert(helper: BaseViewHolder, item: OfficialMessageBean<*>) {
        when (helper.itemViewType) {
            OfficialMessageBean.TEXT -> {
                // item.bean must be a non-null LatestOfficialMsgBean, because any other value
                // makes this cast throw.
                val latestOfficialMsgBean = item.bean as LatestOfficialMsgBean
                val tnMessageOfficialContent =
                    helper.getView<TextView>(R.id.tn_message_official_content)
                val tvMessageOfficialTimer =
                    helper.getView<TextView>(R.id.tv_message_official_timer)
                // Both branches set visibility so a recycled row never keeps the timer state of
                // the item it showed before.
                if (TextUtils.isEmpty(latestOfficialMsgBean.showTimer)) {
                    tvMessageOfficialTimer.visibility = View.GONE
                } else {
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = latestOfficialMsgBean.showTimer
                }
                // The transparent highlight stops the tapped span from drawing a selection
                // background, and the movement method lets touches reach the TouchableSpan.
                tnMessageOfficialContent.highlightColor = Color.TRANSPARENT
                tnMessageOfficialContent.movementMethod = LinkTouchMovementMethod()
                // The string template turns a null desc into the text "null" in front of the
                // label.
                if (latestOfficialMsgBean.officialBean?.type == 1 && latestOfficialMsgBean.officialBean?.actionUrl != null) {
                    val mStyledText: SpannableStringBuilder = SpannableStringBuilder()
                    mStyledText.append("${latestOfficialMsgBean.officialBean?.desc}查看详情")
                    // Passes the actionUrl to the span, and the !! is covered by the null check in
                    // the condition above.
                    initOnClick(
                        tnMessageOfficialContent, mStyledText,
                        "查看详情", latestOfficialMsgBean.officialBean?.actionUrl!!
                    )
                } else {
                    // Assigning plain text here also replaces any spanned text left on a recycled
                    // view.
                    tnMessageOfficialContent.text = latestOfficialMsgBean.officialBean?.desc
                }
            }
            OfficialMessageBean.TEXTANDIMAGE -> {
                val latestOfficialMsgBean = item.bean as LatestOfficialMsgBean
                val rivMessageOfficialBg = helper.getView<ImageView>(R.id.riv_message_official_bg)
                rivMessageOfficialBg.load(latestOfficialMsgBean.officialBean?.coverUrl)
                val tnMessageOfficialContent =
                    helper.getView<TextView>(R.id.tn_message_official_content)
                // Image rows never get the clickable label, even when actionUrl is set.
                tnMessageOfficialContent.text = latestOfficialMsgBean.officialBean?.desc
                val tvMessageOfficialTimer =
                    helper.getView<TextView>(R.id.tv_message_official_timer)
                if (TextUtils.isEmpty(latestOfficialMsgBean.showTimer)) {
                    tvMessageOfficialTimer.visibility = View.GONE
                } else {
                    tvMessageOfficialTimer.visibility = View.VISIBLE
                    tvMessageOfficialTimer.text = latestOfficialMsgBean.showTimer
                }
            }
        }
    }

    /**
     * 处理文子的特殊样式
     */
    private fun initOnClick(
        content: TextView,
        builder: SpannableStringBuilder,
        typeOnclick: String,
        actionUri: String
    ) {
        val messageBuildString = builder.toString()
        // indexOf takes the first match, so if desc already contains the label, that earlier copy
        // becomes the link instead of the appended one.
        val start = messageBuildString.indexOf(typeOnclick)
        // A result of -1 skips styling, and the builder is still shown below as plain text.
        if (start >= 0) {
            // The text is cut and then reinserted at the same position, so it stays the same. For
            // example, with desc "Hi" the label starts at 2, the characters from 2 to 2 plus the
            // label length are deleted, and the spanned copy is inserted back at 2.
            builder.delete(start, start + typeOnclick.length)
            val sequence: CharSequence = typeOnclick
            val stringClick: SpannableString = SpannableString(sequence) // 即span点击的内容
            val normalColor = mContext.resources.getColor(R.color.c_9b8ae5)
            val pressedColor = mContext.resources.getColor(R.color.c_809b8ae5)
            val textSpan: TouchableSpan =
                object : TouchableSpan(normalColor, pressedColor, 0) {
                    override fun onClick(widget: View) {
                        // actionUri is captured per bind, so each row's span reports its own URL.
                        offcialItemOnclickListener?.onItemClick(actionUri)
                    }
                }
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label from joining the
            // clickable range.
            stringClick.setSpan(textSpan, 0, stringClick.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val spd = SpannableStringBuilder()
            spd.append(stringClick)
            builder.insert(start, spd)
        }
        content.text = builder
    }

    interface OffcialItemOnclickListener {
        fun onItemClick(actionUri: String)
    }
}
