/*
 * Loads one topic's details and a paged list of its feeds, and pushes each result through
 * StatusResourceObserver into a LiveData the UI observes. Feed paging keeps a cursor in shared
 * fields: loadFeedList stores the topic id and clears lastTime to fetch the first page.
 * loadMoreFeedList reuses that id and the lastTime saved from the previous response. So
 * loadFeedList must run first, or topicId stays 0.
 */
package com.jaldatix.android.component_square.ui.topic.detail

import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.TopicRepository
import com.jaldatix.android.component_square.comm.feed.FeedCommViewModel

class TopicDetailViewModel(
    private val topicRepository: TopicRepository,
    private val feedRepository: FeedRepository,
    private val cSRepository: CSRepository,
    private val followRepository: FollowRepository
) : FeedCommViewModel(feedRepository, cSRepository, followRepository) {
    val topicDetailLiveData: StatusDataLiveData<TopicBean> by lazy { StatusDataLiveData<TopicBean>() }

    val feedListLiveData: StatusDataLiveData<List<FeedBean>> by lazy { StatusDataLiveData<List<FeedBean>>() }

    /**
     * Updated from every feed response; read it before calling loadMoreFeedList.
     */
    var hasMore = true

    /**
     * Paging cursor; null asks for the first page.
     */
    private var lastTime: Long? = null
    private var topicId: Long = 0L

    fun loadTopicDetail(topicId:Long) {
        topicRepository.detail(topicId)
            .subscribe(StatusResourceObserver(topicDetailLiveData))
    }

    fun loadFeedList(topicId: Long) {
        this.topicId = topicId
        lastTime = null
        getFeedList()
    }

    fun loadMoreFeedList() {
        getFeedList()
    }

    private fun getFeedList() {
        feedRepository.squareFeeds(
            lastTime,
            topicId
        )
            .map {
                // Paging state is updated here, before the list reaches the LiveData. A null list
                // is replaced by an empty one, so observers always get a non-null list.
                hasMore = it.hasMore()
                lastTime = it.lastTime
                it.list ?: listOf()
            }
            .subscribe(StatusResourceObserver(feedListLiveData))
    }
}
