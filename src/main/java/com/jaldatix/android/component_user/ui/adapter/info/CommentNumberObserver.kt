/*
 * Applies a comment-count change to the first FeedBean in the adapter whose id matches, then
 * redraws the list. Every item in adapter.data must be a FeedBean, because any other type fails
 * the cast.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

internal class CommentNumberObserver constructor(private val adapter:UserPageAdapter): ((Long, Int) -> Unit)  {

    override fun invoke(feedId: Long, numberChange: Int) {
        for (index  in 0 until adapter.data.size ){
            val feed = adapter.data[index] as FeedBean
            val infoId= feed.id
            if (infoId == null || feedId != infoId)continue
            // A missing count counts as zero, so null with a change of -1 gives -1, which the
            // clamp below raises to 0.
            var commentNum = feed.commentNum?:0
            commentNum += numberChange
            if (commentNum < 0) {
                commentNum = 0
            }
            feed.commentNum = commentNum
            adapter.notifyDataSetChanged()
            break
        }
    }
}
