/*
 * Binds each CommentMessageListBean to a message_item_comment row that shows the avatar, the name
 * with a gender icon, an action line, an unread dot, the time and one preview of the target. The
 * preview is a text line, a cover image with an optional play icon, or a tinted strip used for
 * voice posts and deleted content. isLike is read on every bind. Holders are reused, so each
 * preview branch sets the visibility of every preview view it uses.
 */
package com.jaldatix.android.component_message.ui.notification

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_message.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *
 * @Des    评论适配器
 */
class CommentAdapter(data: MutableList<CommentMessageListBean>?) : BaseQuickAdapter<CommentMessageListBean, BaseViewHolder>(R.layout.message_item_comment, data) {

    //true 点赞，默认false
    var isLike: Boolean = false


    override fun convert(helper: BaseViewHolder, item: CommentMessageListBean) {
        val rivAvater = helper.getView<ImageView>(R.id.riv_image_common_avatar)
        rivAvater.load(item.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)

        val tvUserName = helper.getView<TextView>(R.id.tv_message_comment_user_name)
        val tvContent = helper.getView<TextView>(R.id.tv_message_comment_content)
        // This view only works as an unread dot here. It is shown or hidden, and its text is never
        // set.
        val tvPoint = helper.getView<View>(R.id.tv_common_number)
        //用户昵称
        tvUserName.text = item.userName
        //用户性别1男2女 0无
        if (item.gender != 0) {
            // Gender 1 picks the male icon, and any other nonzero value picks the female icon.
            val gendre: Drawable = mContext.resources.getDrawable(if (item.gender == 1) R.drawable.ic_male else R.drawable.ic_female)
            // setCompoundDrawables draws nothing without bounds, so the bounds are taken from the
            // drawable's minimum size.
            gendre.setBounds(0, 0, gendre.minimumWidth, gendre.minimumHeight)
            tvUserName.setCompoundDrawables(null, null, gendre, null)
        } else {
            // Clears any icon a recycled row still carries from the previous item.
            tvUserName.setCompoundDrawables(null, null, null, null)
        }
        //评论类型，0 动态，1 评论
        if (isLike) {
            // isLike overrides item.type. While it is set, a reply (type 1) still reads as a like.
            tvContent.text ="对你的动态比心"
        } else if (item.type == 1) {
            tvContent.text ="回复了你的评论"
        } else {
            tvContent.text ="评论了你的动态"
        }
        //是否已读0未读 1已读
        if (item.isRead == 0) {
            tvPoint.visibility = View.VISIBLE
        } else {
            tvPoint.visibility = View.GONE
        }
        //时间
        val tvTime = helper.getView<TextView>(R.id.tv_message_comment_timer)
        tvTime.text=TimeUtil.getMessageTimer(item.createTime)
        //动态资源类型，0 文字，1 图片，2 语音，3 视频
        val frameLayout = helper.getView<FrameLayout>(R.id.fl_message_comment_image_video)
        val tvText = helper.getView<TextView>(R.id.tv_message_comment_text)
        val llAudio = helper.getView<LinearLayout>(R.id.ll_message_comment_audio_delete)
        val ivVideo = helper.getView<ImageView>(R.id.iv_message_content_play)
        val ivAudio = helper.getView<ImageView>(R.id.iv_voice)
        val tvAudioText = helper.getView<TextView>(R.id.tv_message_comment_context)
        val rivImageVideo = helper.getView<RoundImageView>(R.id.riv_message_comment_cover)
        // Only the video branch turns the play icon back on. Without this reset, a row recycled
        // from a video would keep the icon over an image or text preview.
        ivVideo.visibility = View.GONE
        // Type 0 previews the post from feedDto. Any other type previews the comment from
        // commentDto.
        if (item.type == 0) {
            //这是动态
            if (item.feedDto != null && item.feedDto!!.dataState != 2) {
                //动态已删除
                frameLayout.visibility = View.GONE
                // Any dataState other than 2 shows the grey deleted strip. Only state 2 shows the
                // post's content.
                llAudio.visibility = View.VISIBLE
                tvText.visibility = View.GONE
                //语音动态背景
                llAudio.background = mContext.getResDrawable(R.drawable.shape_message_comment_e6e6e6)
                //资源图标
                ivAudio.setImageResource(R.drawable.ic_msgnoti_comment_deleted)
                tvAudioText.text = if (item.type == 1) "评论已删" else "动态已删"
                tvAudioText.setTextColor(mContext.getResColor(R.color.c_a3a3a3))

            } else if (item.feedDto != null) {
                // These are separate ifs, but each tests a different value, so at most one runs.
                if (item.feedDto!!.type == 0) {
                    //文本动态
                    frameLayout.visibility = View.GONE
                    llAudio.visibility = View.GONE
                    tvText.visibility = View.VISIBLE
                    tvText.text = item.feedDto!!.feedContent
                }
                if (item.feedDto!!.type == 1) {
                    //图片动态
                    frameLayout.visibility = View.VISIBLE
                    llAudio.visibility = View.GONE
                    tvText.visibility = View.GONE
                    ivVideo.visibility = View.GONE
                    // picUrls must be non-null and non-empty, or binding throws.
                    rivImageVideo.load(item.feedDto!!.picUrls!![0].url)

                }
                if (item.feedDto!!.type == 2) {
                    //语音动态
                    frameLayout.visibility = View.GONE
                    llAudio.visibility = View.VISIBLE
                    tvText.visibility = View.GONE
                    // Voice posts reuse the deleted strip with their own background, icon, text
                    // and colour. The deleted branches reset all four.
                    llAudio.background = mContext.getResDrawable(R.drawable.shape_message_comment_ffe5eb)
                    ivAudio.setImageResource(R.drawable.ic_sound3)
                    tvAudioText.text = "语音动态"
                    tvAudioText.setTextColor(mContext.getResColor(R.color.c_ff537d))
                }
                if (item.feedDto!!.type == 3) {
                    //视频动态
                    frameLayout.visibility = View.VISIBLE
                    llAudio.visibility = View.GONE
                    tvText.visibility = View.GONE
                    ivVideo.visibility = View.VISIBLE
                    // The video must be non-null. Its URL loads into the same cover view that
                    // image posts use.
                    rivImageVideo.load(item.feedDto!!.video!!.url)
                }
            }
            //是否是评论
        } else if (item.commentDto != null) {
            //这是评论
            if (item.commentDto!!.dataState == 2) {
                // As with posts, only dataState 2 shows the comment's text.
                frameLayout.visibility = View.GONE
                llAudio.visibility = View.GONE
                tvText.visibility = View.VISIBLE
                tvText.text = item.commentDto!!.content
            } else {
                frameLayout.visibility = View.GONE
                llAudio.visibility = View.VISIBLE
                tvText.visibility = View.GONE
                //语音动态背景
                llAudio.background = mContext.getResDrawable(R.drawable.shape_message_comment_e6e6e6)
                //资源图标
                ivAudio.setImageResource(R.drawable.ic_msgnoti_comment_deleted)
                // This path only runs for a nonzero type, so type 1 reads 评论已删.
                tvAudioText.text = if (item.type == 1) "评论已删" else "动态已删"
                tvAudioText.setTextColor(mContext.getResColor(R.color.c_a3a3a3))
            }

        }
    }

}
