/*
 * Holds the feed actions shared by list screens. Each method starts one repository request and
 * subscribes a StatusResourceObserver to it, and that observer writes the request's status and
 * result into the matching LiveData. Screens observe those LiveData fields and then call the
 * methods.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.follow.FollowResultBean
import com.jaldatix.android.commonlibrary.bean.report.ReportResultBean
import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository

/**
 * 说明：列表动态ViewModel
 */
open class FeedCommViewModel(
    private val feedRepository: FeedRepository,
    private val cSRepository: CSRepository,
    private val followRepository: FollowRepository
) : BaseViewModel() {

    /**
     * Every LiveData field is created lazily on first access and then reused, so one observer sees
     * the results of every later call.
     */
    val feedDeleteLiveData by lazy { StatusDataLiveData<Any>() }

    val feedLaudLiveData by lazy { StatusDataLiveData<Any>() }

    val feedReportLiveData by lazy { StatusDataLiveData<ReportResultBean>() }

    public val followLiveData by lazy { StatusDataLiveData<FollowResultBean>() }

    public val unfollowLiveData by lazy { StatusDataLiveData<FollowResultBean>() }

    fun deleteFeed(feedId: Long) {
        // Repeated deletes all report into feedDeleteLiveData, and the result carries no typed
        // payload.
        feedRepository.deleted(feedId).subscribe(StatusResourceObserver(feedDeleteLiveData))
    }

    fun laudFeed(feedId: Long) {
        feedRepository.laud(feedId).subscribe(StatusResourceObserver(feedLaudLiveData))
    }

    fun reportFeed(feedId: Long) {
        // Reports go through CSRepository rather than FeedRepository, and their results arrive as
        // ReportResultBean.
        cSRepository.releaseFeedReport(feedId).subscribe(StatusResourceObserver(feedReportLiveData))
    }

    fun followUser(userId: Long) {
        // Follow and unfollow results go to separate LiveData, so a screen can tell which action
        // finished.
        followRepository.create(userId).subscribe(StatusResourceObserver(followLiveData))
    }

    fun unfollowUser(userId: Long) {
        followRepository.delete(userId).subscribe(StatusResourceObserver(unfollowLiveData))
    }

}
