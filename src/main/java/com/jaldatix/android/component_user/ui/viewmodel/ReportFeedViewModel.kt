/*
 * Lets the UI report a feed post or another user through CSRepository. Each method subscribes a
 * StatusResourceObserver, bound to its own StatusDataLiveData, to the repository's result stream,
 * so a screen observes the LiveData before it calls the method.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.report.ReportResultBean
import com.jaldatix.android.commonlibrary.repository.CSRepository

class ReportFeedViewModel(private val csRepository: CSRepository) : BaseViewModel() {
    val feedReportLiveData by lazy { StatusDataLiveData<ReportResultBean>() }
    /**
     * Both reports yield ReportResultBean, but each has a separate LiveData, so a feed report and
     * a user report never mix results.
     */
    val releaseUserReportLD by lazy { StatusDataLiveData<ReportResultBean>() }


    /**
     * 举报feed圈
     */
    fun reportFeed(feedId: Long) {
        csRepository.releaseFeedReport(feedId)
            .subscribe(StatusResourceObserver(feedReportLiveData))
    }

    /**
     * 举报他人
     */
    fun releaseUserReport(userId: Long) {
        csRepository.releaseUserReport(userId)
            .subscribe(StatusResourceObserver(releaseUserReportLD))
    }
}
