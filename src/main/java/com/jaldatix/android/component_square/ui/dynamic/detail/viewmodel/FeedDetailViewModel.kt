/*
 * Backs a feed detail screen: it loads the feed, its paged comments and single comments, and sends
 * comment posting, deletion and reporting requests. Each request is subscribed with a
 * StatusResourceObserver bound to its own StatusDataLiveData, so observers watch only the stream
 * for their action. loadFeedDetail must run first because it stores the feed id that comment
 * paging, release and delete depend on. Paging state lives in page and hasMore: loadComments
 * restarts the list, and loadMoreComments advances it.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel

import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentDeleteBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentReleaseBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.report.ReportResultBean
import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.CommentRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.component_square.comm.feed.FeedCommViewModel

class FeedDetailViewModel(
    private val feedRepository: FeedRepository,
    private val commentRepository: CommentRepository,
    private val csRepository: CSRepository,
    private val followRepository: FollowRepository
) : FeedCommViewModel(feedRepository, csRepository, followRepository) {

    /**
     * 动态数据
     */
    val feedDetailLiveData: StatusDataLiveData<FeedBean> by lazy { StatusDataLiveData() }

    /**
     * 评论回复的 评论详情
     */
    val commentDetailLiveData: StatusDataLiveData<CommentBean> by lazy { StatusDataLiveData() }

    /**
     * 评论列表数据
     */
    val commentListLiveData: StatusDataLiveData<List<CommentBean>> by lazy { StatusDataLiveData() }

    /**
     * 发布评论返回
     */
    val commentReleaseLiveData: StatusDataLiveData<CommentReleaseBean> by lazy { StatusDataLiveData() }

    /**
     * 删除评论返回数据
     */
    val commentDeleteLiveData: StatusDataLiveData<CommentDeleteBean> by lazy { StatusDataLiveData() }

    /**
     * 举报评论
     */
    val commentReportLiveData: StatusDataLiveData<ReportResultBean> by lazy { StatusDataLiveData() }


    /**
     * 是否还能加载更多
     * 评论
     */
    var hasMore = true

    /*当前分页*/
    private var page = 1


    /**
     * Stays null until loadFeedDetail runs, and while it is null getComments, release and delete
     * do nothing.
     */
    private var feedId: Long? = null

    /**
     * 加载动态数据
     */
    fun loadFeedDetail(feedId: Long) {
        this.feedId = feedId
        feedRepository.details(feedId).subscribe(
            StatusResourceObserver(
                feedDetailLiveData
            )
        )
    }

    /**
     * 加载评论详情
     */
    fun loadCommentDetail(commentId: Long) {
        commentRepository.details(commentId)
            .subscribe(StatusResourceObserver(commentDetailLiveData))
    }

    /**
     * 刷新评论列表
     */
    fun loadComments() {
        // A refresh only rewinds the page; hasMore is not reset here but is overwritten when the
        // first page's response arrives.
        page = 1
        getComments()
    }

    /**
     * 加载更多评论列表
     */
    fun loadMoreComments() {
        // The page is raised before the request and lowered again if it fails, so a retry asks
        // for the same page.
        ++page
        getComments()
    }

    /**
     * 获取评论数据
     */
    private fun getComments() {
        // Captures the page this request asks for so the error handler rolls back only its own
        // increment. For example, if loading page 3 fails, page returns to 2. If a refresh has
        // meanwhile set page to 1, page no longer equals 3 and stays 1. A failed page-1 request
        // never drops below 1.
        val requestedPage = page
        feedId?.let {
            commentRepository.get(
                it,
                requestedPage
            )
                .map {
                    // Every successful response, including a refresh, sets hasMore, so callers can
                    // check it before calling loadMoreComments.
                    hasMore = it.hasMore()
                    // A missing list is emitted as an empty list, so the live data gets a non-null
                    // list for each successful page.
                    it.list ?: emptyList()
                }
                .doOnError { _ ->
                    if (requestedPage > 1 && page == requestedPage) page = requestedPage - 1
                }
                .subscribe(
                    StatusResourceObserver(
                        commentListLiveData
                    )
                )
        }
    }

    /**
     * 发布评论
     *
     * @param content   要发送的评论内容
     * @param commentId 为null 时发布的为评论；非null时发布的为回复
     */
    fun release(content: String, commentId: Long?) {
        feedId?.let {
            // The same live data receives both top-level comments and replies, so observers cannot
            // tell them apart from the stream alone.
            commentRepository.release(it, content, commentId)
                .subscribe(StatusResourceObserver(commentReleaseLiveData))
        }
    }

    /**
     * 删除评论
     */
    fun delete(id: Long) {
        feedId?.let {
            commentRepository.delete(it, id)
                .subscribe(StatusResourceObserver(commentDeleteLiveData))
        }
    }

    /**
     * 举报评论
     */
    fun reportComment(commentId: Long) {
        // Unlike the other comment actions, reporting needs no feed id, so it works even before
        // loadFeedDetail.
        csRepository.releaseCommentReport(commentId)
            .subscribe(StatusResourceObserver(commentReportLiveData))
    }
}
