/*
 * Wraps CommentService calls for posting, deleting, paging through and reading comments on a feed.
 * The Retrofit service is obtained once from the manager at construction. Every call composes the
 * service Observable with RxGlobalHandleUtil.globalHandle(), so callers receive the transformed
 * stream typed with the bean classes shown here.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentReleaseBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.CommentService
import io.reactivex.Observable

class CommentRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    private val commentService = manager.obtainRetrofitService(CommentService::class.java)

    /**
     * 发布评论
     * @param feedId: 所评论目标id
     * @param content : 评论内容
     * @param commentId:定向评论id
     */
    fun release(feedId: Long, content: String, commentId: Long?): Observable<CommentReleaseBean> {
        // commentId may be null and is passed through unchanged, so the service receives it as
        // given.
        return commentService.release(feedId, content, commentId)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 删除评论
     * @param id:评论id
     */
    fun delete(id: Long): Observable<Any> {
        return commentService.delete(id)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 查看评论
     * @param feedId: 所评论目标id
     * @param page : 页面数
     */
    fun get(feedId: Long, page: Int): Observable<BaseListBean<List<CommentBean>>> {
        // The page number is passed as given, and the list arrives wrapped in BaseListBean.
        return commentService.get(feedId,page)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 查看评论详情
     * @param id:评论id
     */
    fun details(id: Long): Observable<CommentBean> {
        // Returns a single CommentBean for one comment id, composed the same way as the other
        // calls.
        return commentService.details(id)
                .compose(RxGlobalHandleUtil.globalHandle())
    }
}
