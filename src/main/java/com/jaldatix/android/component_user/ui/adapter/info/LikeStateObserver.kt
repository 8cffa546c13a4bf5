/*
 * Applies a like or unlike to the first FeedBean with the given id. It stores the new state, moves
 * the like count by one and redraws the list.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

internal class LikeStateObserver  constructor(private val adapter:UserPageAdapter) : (Long, Int) -> Unit {
    override fun invoke(feedId: Long, isLaud: Int) {
        for (index  in 0 until adapter.data.size ){
            val feed = adapter.data[index] as FeedBean
            val infoId= feed.id
            if (infoId == null || feedId != infoId)continue
            feed.isLaud = isLaud
            var laudNum = feed.laudNum?:0
            // Only 1 counts as liked; any other value decrements. For example, 0 with a stored
            // count of 0 gives -1, which the clamp resets to 0.
            if (isLaud == 1) {
                laudNum ++
            } else {
                laudNum--
            }
            if (laudNum < 0) {
                laudNum = 0
            }
            feed.laudNum = laudNum
            adapter.notifyDataSetChanged()
            break
        }
    }
}
