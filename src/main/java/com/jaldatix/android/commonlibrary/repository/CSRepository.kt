/*
 * Sends report-release requests for users, feeds and comments through one data source call,
 * tagging each with a numeric type. It replaces the server's reply with a ReportResultBean built
 * from the local id and that type.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.report.ReportResultBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.CSDataSource
import io.reactivex.Observable

class CSRepository(private val cSDataSource: CSDataSource) : BaseRepositoryRemote<CSDataSource>(cSDataSource) {
    /**
     * Type codes sent to releaseReport and copied into the result, so the two always match.
     */
    companion object {
        private const val REPORT_TYPE_USER = 0
        private const val REPORT_TYPE_FEED = 1
        private const val REPORT_TYPE_COMMENT = 2
    }

    /**
     * The reply's content is discarded; for example, releaseFeedReport(42) emits
     * ReportResultBean(42, 1) for each value the call emits, and nothing if it errors.
     */
    fun releaseUserReport(userId: Long): Observable<ReportResultBean> = cSDataSource.releaseReport(userId, REPORT_TYPE_USER).map { ReportResultBean(userId, REPORT_TYPE_USER) }
    fun releaseFeedReport(feedId: Long): Observable<ReportResultBean> = cSDataSource.releaseReport(feedId, REPORT_TYPE_FEED).map { ReportResultBean(feedId, REPORT_TYPE_FEED) }
    fun releaseCommentReport(commentId: Long): Observable<ReportResultBean> = cSDataSource.releaseReport(commentId, REPORT_TYPE_COMMENT).map { ReportResultBean(commentId, REPORT_TYPE_COMMENT) }

}
