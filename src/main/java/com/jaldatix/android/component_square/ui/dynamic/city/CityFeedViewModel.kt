/*
 * Pages through one city's feed and publishes each page into a single status-wrapped LiveData.
 * loadFeedList sets the city and resets the cursor, and it must run before loadMoreFeedList,
 * because nothing is fetched while no city code is set. Each response updates hasMore and
 * lastTime, and the next request sends that lastTime back.
 */
package com.jaldatix.android.component_square.ui.dynamic.city

import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.component_square.comm.feed.FeedCommViewModel

class CityFeedViewModel(
    private val feedRepository: FeedRepository,
    private val cSRepository: CSRepository,
    private val followRepository: FollowRepository
) : FeedCommViewModel(feedRepository, cSRepository, followRepository) {

    private var page: Int = 1
    private var cityCode: String? = null
    private var lastTime: Long? = null

    public var hasMore = true

    val feedListLiveData: StatusDataLiveData<List<FeedBean>> by lazy {
        StatusDataLiveData<List<FeedBean>>()
    }

    public fun loadFeedList(cityCode: String) {
        this.cityCode = cityCode
        this.lastTime = null
        page = 1
        getFeedList()
    }

    public fun loadMoreFeedList() {
        // hasMore is not checked here, so the caller decides when to stop paging.
        page++
        getFeedList()
    }

    private fun getFeedList() {
        cityCode?.let {
            feedRepository.pageByCity(it, page, lastTime)
                .map { listBean ->
                    hasMore = listBean.hasMore()
                    // For example, the request for page 2 sends the lastTime returned with page 1.
                    lastTime = listBean.lastTime
                    // A null list becomes an empty list, so observers get an empty page instead of
                    // null.
                    return@map listBean.list ?: emptyList()
                }
                .subscribe(StatusResourceObserver(feedListLiveData))
        }
    }
}
