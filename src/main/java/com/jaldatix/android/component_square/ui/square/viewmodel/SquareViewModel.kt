/*
 * Loads the square screen's feed, recommended topic and flipped-user lists from repositories, and
 * passes each result with its status into its own lazily created StatusDataLiveData through a
 * StatusResourceObserver. Feed loading is paged: the last item's creation time and a has-more flag
 * are kept between calls, so loadFeedList starts a sequence that loadMoreFeedList then continues.
 */
package com.jaldatix.android.component_square.ui.square.viewmodel

import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.FlippedUserBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FlippedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.TopicRepository
import com.jaldatix.android.component_square.comm.feed.FeedCommViewModel

/**
 *    desc   : 广场 viewModel
 */
class SquareViewModel(
    private val feedRepository: FeedRepository,
    private val topicRepository: TopicRepository,
    private val flippedRepository: FlippedRepository,
    cSRepository: CSRepository,
    followRepository: FollowRepository
) : FeedCommViewModel(feedRepository, cSRepository, followRepository) {

    val flippedUserListLiveData : StatusDataLiveData<List<FlippedUserBean>>
            by lazy { StatusDataLiveData<List<FlippedUserBean>>() }

    val feedListLiveData: StatusDataLiveData<List<FeedBean>>
            by lazy { StatusDataLiveData<List<FeedBean>>() }

    val topicListLiveData: StatusDataLiveData<List<TopicBean>>
            by lazy { StatusDataLiveData<List<TopicBean>>() }

    /** 最后一个item创建时间，用于分页 */
    private var lastTime: Long? = null

    /** 下一页是否有数据 */
    private var hasMore = true

    /**
     * Clears the cursor so squareFeeds is asked for the first page instead of continuing after the
     * last one loaded.
     */
    fun loadFeedList() {
        lastTime = null
        loadFeedData()
    }

    fun loadMoreFeedList() {
        loadFeedData()
    }

    /**
     * Reflects only the latest feed response and is true before any feed has loaded.
     */
    fun hasMoreFeeds() = hasMore

    /**
     * Each response stores its cursor and has-more flag before its list is emitted, so the next
     * call continues from there. A null list is emitted as an empty one.
     */
    private fun loadFeedData() {
        feedRepository.squareFeeds(lastTime)
            .map {
                lastTime = it.lastTime
                hasMore = it.hasMore()
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(feedListLiveData))
    }

    /**
     * The emitted list holds the recommended topics in random order.
     */
    fun loadTopicList() {
        topicRepository.recommendList()
            .map {
                it.sortedBy { topic -> topic.sort }
                it.shuffled()
            }
            .subscribe(StatusResourceObserver(topicListLiveData))
    }
    
    /**
     * A null list in the response is emitted as an empty list.
     */
    fun loadFlippedUserList() {
        flippedRepository.flippedListByUser()
            .map {
                it.list ?: emptyList()
            }
            .subscribe(StatusResourceObserver(flippedUserListLiveData))
    }
}
