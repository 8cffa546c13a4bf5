/*
 * Sets the follow state on every FeedBean written by the given user. It scans the whole list
 * instead of stopping at a match, since one user can have several feeds.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

internal class FollowObserver  constructor(private val adapter:UserPageAdapter) : (Long, Int) -> Unit {
    override fun invoke(targetUserId: Long, followState: Int) {
        for (index in 0 until adapter.data.size){
            val feed = adapter.data[index] as FeedBean
            // Feeds without a user id are skipped.
            val userId = feed.userId ?: continue
            if (targetUserId == userId){
                feed.isFollow = followState
            }
        }
    }
}
