/*
 * Binds each CommentBean into one list row, showing the avatar, nickname, gender icon, relative
 * time and the content text, with an optional reply prefix. Taps on the row or on the content go
 * to the callback registered through setCommentItemClick, along with the comment's index in the
 * data list. Taps on the avatar, the nickname or the replied-to name open that user's personal
 * page on the top activity through UserModule. getContent sits in the companion object, so the
 * same styled text can be built without an adapter.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.LinkTouchMovementMethod
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.component_square.R
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.square_item_dynamic_comment.view.*

class FeedCommentAdapter(data: ArrayList<CommentBean>) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.square_item_dynamic_comment, data) {

    // Stays null until setCommentItemClick is called, and until then row and content taps do
    // nothing.
    private var commentItemClick: ((Int, CommentBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        bindComment(item, helper)
    }

    /**
     * 绑定评论的数据
     */
    private fun bindComment(commentBean: CommentBean, holder: BaseViewHolder?) {
        holder?.apply {
            val view = this.itemView

            // 点击评论
            view.click {
                // adapterPosition also counts header views, so headerLayoutCount is subtracted to
                // get the data index; with one header, the row at adapter position 3 reports index
                // 2.
                commentItemClick?.invoke(adapterPosition - headerLayoutCount, commentBean)
            }

            // 头像
            view.square_item_dynamic_comment_riv_head.load(commentBean.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)
            view.square_item_dynamic_comment_riv_head.click {
                commentBean.userId?.let { id -> UserModule.startPersonalPage(ActivityUtils.getTopActivity(), id) }
            }

            // 昵称
            view.square_item_dynamic_comment_tv_nickname.text = commentBean.userName
            view.square_item_dynamic_comment_tv_nickname.click {
                commentBean.userId?.let { id -> UserModule.startPersonalPage(ActivityUtils.getTopActivity(), id) }
            }

            // 性别
            view.square_item_dynamic_comment_iv_gender.gone()
            // The icon is hidden first because rows are recycled, so a comment with a null gender
            // never shows the previous row's icon. A value of 1 shows the male icon, 2 the female
            // icon, and any other value hides it again.
            commentBean.gender?.let {
                view.square_item_dynamic_comment_iv_gender.show()
                when (it) {
                    1 -> view.square_item_dynamic_comment_iv_gender.setImageResource(R.drawable.ic_male)
                    2 -> view.square_item_dynamic_comment_iv_gender.setImageResource(R.drawable.ic_female)
                    else -> view.square_item_dynamic_comment_iv_gender.gone()
                }
            }

            // 时间
            view.square_item_dynamic_comment_tv_time.text = ""
            // The text was cleared just above for the same recycling reason, so a null createTime
            // leaves the field empty.
            commentBean.createTime?.let {
                view.square_item_dynamic_comment_tv_time.text = TimeUtil.getFriendlyTimeSpan(it)
            }

            // Without this movement method, the ClickableSpan on the replied-to name would not
            // receive taps.
            view.square_item_dynamic_comment_tv_content.movementMethod = LinkTouchMovementMethod.getInstance()
            view.square_item_dynamic_comment_tv_content.text = getContent(commentBean)
            // Content taps send the same index and comment as a tap on the whole row.
            view.square_item_dynamic_comment_tv_content.click {
                commentItemClick?.invoke(adapterPosition - headerLayoutCount, commentBean)
            }
        }
    }


    companion object {
        fun getContent(bean: CommentBean): SpannableStringBuilder {
            val builder = SpannableStringBuilder()
            // 回复对象的昵称（可点击）和评论内容
            bean.reply?.let { replayBean ->
                builder.append("回复")
                builder.append("${replayBean.userName}：")
                val nameSpan = ForegroundColorSpan(Color.parseColor("#9B98B9"))
                // "回复" is two characters, so the name starts at index 2; for the name "Amy" the
                // text is "回复Amy：" and the span covers [2, 5), leaving out the full-width colon.
                builder.setSpan(nameSpan, 2, 2 + (replayBean.userName?.length ?: 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val span = StyleSpan(Typeface.BOLD)
                builder.setSpan(span, 2, 2 + (replayBean.userName?.length ?: 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val nameClickSpan = object : ClickableSpan() {
                    override fun onClick(view: View?) {
                        replayBean.userId?.let {
                            UserModule.startPersonalPage(ActivityUtils.getTopActivity(), it)
                        }
                    }

                    // Makes the clickable name use the same colour as the colour span and removes
                    // the default link underline.
                    override fun updateDrawState(ds: TextPaint?) {
                        super.updateDrawState(ds)
                        ds?.color = Color.parseColor("#9B98B9")
                        ds?.isUnderlineText = false
                    }
                }
                builder.setSpan(nameClickSpan, 2, 2 + (replayBean.userName?.length ?: 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // When there is no reply, the builder holds only the plain content with no spans.
            builder.append(bean.content)
            return builder
        }
    }

    // Replaces any earlier callback; only one listener is kept.
    fun setCommentItemClick(click: (Int, CommentBean) -> Unit) {
        this.commentItemClick = click
    }
}
