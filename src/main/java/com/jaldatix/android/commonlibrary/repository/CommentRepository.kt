/*
 * Wraps comment posting, deletion, paging and detail calls. Posting and deleting also publish a +1
 * or -1 change for the feed to FeedCommentNumberGlobal from inside map.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentDeleteBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentReleaseBean
import com.jaldatix.android.commonlibrary.global.FeedCommentNumberGlobal
import com.jaldatix.android.commonlibrary.repository.datasource.remote.CommentRemoteDataSource
import io.reactivex.Observable

class CommentRepository(private val commentRemoteDataSource: CommentRemoteDataSource) : BaseRepositoryRemote<CommentRemoteDataSource>(commentRemoteDataSource) {
    /**
     * commentId may be null and is passed through as is. The count update runs only for each reply
     * the call emits, never on error.
     */
    fun release(feedId: Long, content: String, commentId: Long?): Observable<CommentReleaseBean> = commentRemoteDataSource.release(feedId, content, commentId)
            .map {
                FeedCommentNumberGlobal.setValue(FeedCommentNumberGlobal.FeedCommentNumberBean(feedId, 1))
                it
            }

    /**
     * Only id goes to the server. feedId is used locally for the -1 change and for the returned
     * CommentDeleteBean, which replaces the server reply.
     */
    fun delete(feedId: Long, id: Long): Observable<CommentDeleteBean> = commentRemoteDataSource.delete(id)
            .map {
                FeedCommentNumberGlobal.setValue(FeedCommentNumberGlobal.FeedCommentNumberBean(feedId, -1))
                CommentDeleteBean(feedId, id)
            }

    fun get(feedId: Long, page: Int): Observable<BaseListBean<List<CommentBean>>> =
            commentRemoteDataSource.get(feedId, page)

    fun details(id: Long): Observable<CommentBean> = commentRemoteDataSource.details(id)
}
