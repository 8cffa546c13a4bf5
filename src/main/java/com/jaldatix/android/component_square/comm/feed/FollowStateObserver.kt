/*
 * Sets the follow state on every feed item in the adapter whose author is the given user. Unlike
 * the like and comment observers, it does not stop at the first match, so all items by that user
 * are updated.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

/**
 * @function 关注状态更新
 */
class FollowStateObserver(private val adapter: FeedAdapter) : Function2<Long, Int, Unit> {

    override fun invoke(userId: Long, followState: Int) {
        for (i in 0 until adapter.data.size) {
            val bean = adapter.data[i] as FeedBean
            if (bean.userId != null && userId == bean.userId) {
                bean.isFollow = followState
            }
        }
    }
}
