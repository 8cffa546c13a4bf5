/*
 * Applies a loaded feed to the detail screen. It rebuilds the adapter headers, shows the content,
 * empties the comment list, stores the feed and binds the header views. It then starts loading
 * comments and, the first time only, focuses the input. A null feed changes nothing.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import android.widget.EditText
import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.component_square.R

internal class FeedLoadedHandler(val activity: FeedDetailActivity) : (FeedBean?) -> Unit {
    override fun invoke(feed: FeedBean?) {
        if (feed != null) {
            // Headers are cleared first, so a repeated load does not stack duplicate headers.
            activity.adapter.removeAllHeaderView()
            activity.adapter.addHeaderView(activity.feedDetailView, 0)
            // A nonzero commentId puts the current-comment header between the feed and the comment
            // count. With zero, the count directly follows the feed.
            if (activity.commentId != 0L) {
                activity.adapter.addHeaderView(activity.currentCommentView, 1)
                activity.adapter.addHeaderView(activity.commentNumberView, 2)
            } else {
                activity.adapter.addHeaderView(activity.commentNumberView, 1)
            }
            activity.findViewById<MultipleStatusLayout>(R.id.square_dynamic_detail_msl).showContent()
            activity.adapter.setNewData(arrayListOf())
            activity.feedDetailBean = feed
            activity.currentCommentBean = null
            activity.feedDetailView?.let {
                activity.feedItemHelper?.bindData(it, feed)
            }
            activity.commentNumberView?.let {
                // A null commentNum shows as 0.
                it.findViewById<TextView>(R.id.square_item_dynamic_comment_tv_number).text = "所有评论（${feed.commentNum ?: 0}）"
            }
            if (activity.commentId != 0L) {
                activity.feedDetailViewModel.loadCommentDetail(activity.commentId)
            } else {
                activity.feedDetailViewModel.loadComments()
            }
            // Clearing isFirst limits the delayed focus to the first successful load.
            if (activity.isKeyboardShow && activity.isFirst) {
                activity.isFirst = false
                activity.findViewById<EditText>(R.id.square_dynamic_detail_et).postDelayed(FocusCommentInputRunnable(this), 100)
            }
        }
    }
}
