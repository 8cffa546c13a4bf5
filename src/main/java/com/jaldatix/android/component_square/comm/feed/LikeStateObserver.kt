/*
 * Records a like or an unlike on the first feed item with the given id. It stores the new state,
 * moves the like count by one with a floor of zero, and redraws the list.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

/**
 * @function 点赞状态更新
 */
class LikeStateObserver(private val adapter: FeedAdapter) : Function2<Long, Int, Unit> {

    override fun invoke(feedId: Long, isLaud: Int) {

        for (i in 0 until adapter.data.size) {
            val bean = adapter.data[i] as FeedBean

            if (bean.id == feedId) {

                bean.isLaud = isLaud

                var likeNumber = bean.laudNum ?: 0
                // Any value other than 1 counts as an unlike. For example, a null count with
                // isLaud 0 gives -1, which is clamped to 0 below.
                if (isLaud == 1) {
                    likeNumber++
                } else {
                    likeNumber--
                }
                if (likeNumber < 0) {
                    likeNumber = 0
                }
                bean.laudNum = likeNumber
                adapter.notifyDataSetChanged()
                break
            }
        }

    }

}
