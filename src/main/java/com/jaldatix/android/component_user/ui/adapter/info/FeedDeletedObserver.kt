/*
 * Removes a deleted feed from the adapter by finding the index of the first FeedBean with the
 * given id and removing that position.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

internal class FeedDeletedObserver constructor(private val adapter:UserPageAdapter):(Long)->Unit {
    override fun invoke(feedId: Long) {
        // -1 marks "not found", so an unknown id, or an item with a null id, leaves the list
        // unchanged.
        var feedPosition = -1
        for (index  in 0 until adapter.data.size ){
            val feed = adapter.data[index] as FeedBean
            val infoId= feed.id
            if (feedId == infoId){
                feedPosition = index
                break
            }
        }

        if (feedPosition != -1) {
            adapter.remove(feedPosition)
        }
    }
}
