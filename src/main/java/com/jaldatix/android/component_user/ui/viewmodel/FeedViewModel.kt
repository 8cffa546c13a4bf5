/*
 * Loads one user's feed page by page and deletes feed entries, publishing results through
 * LiveData. The page number and the lastTime cursor persist between calls. Each response updates
 * hasMore and the cursor before the list is posted. A fresh load resets both, and a "load more"
 * advances the page.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.repository.FeedRepository

class FeedViewModel(private val repository: FeedRepository) : BaseViewModel() {

    private var page = 1

    /**
     * Null on a first load; afterwards holds the cursor returned by the previous response and is
     * sent with the next page request.
     */
    private var lastTime: Long? = null

    var hasMore=true

    val feedListLiveData by lazy { StatusDataLiveData<List<FeedBean>>() }

    val feedDeleteLiveData by lazy { StatusDataLiveData<Any>() }


    fun loadFeedList(userId:Long){
        // Both are reset before the request, so a refresh asks for page 1 with no cursor instead
        // of continuing from older state.
        lastTime = null
        page = 1
        getFeedList(userId)
    }

    fun loadMoreFeedList(userId:Long){
        // Incremented before the request, so three calls after a load ask for pages 2, 3 and 4.
        page += 1
        getFeedList(userId)
    }



    /**
     * 获取朋友圈
     */
    private fun getFeedList(userId:Long){
        repository.pageByUser(userId,page,lastTime)
            .map {bean ->
                hasMore = bean.hasMore()
                lastTime = bean.lastTime
                // A response with a null list is published as an empty list rather than null.
                bean.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(feedListLiveData))
    }

    fun deleteFeed(feedId:Long){
        repository.deleted(feedId)
            .subscribe(StatusResourceObserver(feedDeleteLiveData))
    }
}
