/*
 * Applies a comment-count change to the first feed item in the adapter whose id matches, then
 * redraws the list. It implements Function2, so an instance can be passed wherever a (Long, Int)
 * -> Unit callback is expected.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

/**
 * @function 评论数量观察者
 */
class CommentNumberObserver(private val adapter: FeedAdapter) : Function2<Long, Int, Unit> {

    override fun invoke(feedId: Long, numberChange: Int) {
        for (i in 0 until adapter.data.size) {
            val bean = adapter.data[i] as FeedBean

            if (bean.id == feedId) {
                // A null count is treated as 0. For example, a count of 2 with a change of -3
                // gives -1, which is then clamped to 0.
                var commentNumber = bean.commentNum ?: 0
                commentNumber += numberChange
                if (commentNumber < 0) {
                    commentNumber = 0
                }
                bean.commentNum = commentNumber
                adapter.notifyDataSetChanged()
                break
            }
        }
    }
}
