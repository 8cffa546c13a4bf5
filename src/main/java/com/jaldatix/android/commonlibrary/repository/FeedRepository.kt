/*
 * Wraps feed posting, detail, like, paging, square listing and deletion calls to the remote data
 * source. Like and delete also publish their outcome to FeedLikeStateGlobal and FeedDeletedGlobal
 * from inside map. That publish happens once per emitted reply and not when the call fails.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.feed.LaudResultBean
import com.jaldatix.android.commonlibrary.global.FeedDeletedGlobal
import com.jaldatix.android.commonlibrary.global.FeedLikeStateGlobal
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import io.reactivex.Observable

class FeedRepository(private val feedRemoteDataSource: FeedRemoteDataSource) :
        BaseRepositoryRemote<FeedRemoteDataSource>(feedRemoteDataSource) {
    fun release(paramsBean: FeedRemoteDataSource.FeedReleaseParamsBean): Observable<FeedBean> = feedRemoteDataSource.release(paramsBean)
    fun details(id: Long): Observable<FeedBean> = feedRemoteDataSource.details(id)
    /**
     * The published like state comes from the reply's isLaud, not a local toggle, so the global
     * value follows the server.
     */
    fun laud(id: Long): Observable<LaudResultBean> = feedRemoteDataSource.laud(id)
            .map {
                FeedLikeStateGlobal.setValue(FeedLikeStateGlobal.FeedLikeNumberBean(id, it.isLaud))
                it
            }

    /**
     * Size defaults to 20. A null lastTime or null coordinates are forwarded as null, not dropped.
     */
    fun pageByCity(cityCode: String, page: Int, lastTime: Long? = null, size: Int = 20, longitude: Float? = null, latitude: Float? = null): Observable<BaseListBean<List<FeedBean>>> =
            feedRemoteDataSource.pageByCity(cityCode, page, lastTime, size, longitude, latitude)

    fun pageByUser(userId: Long, page: Int, lastTime: Long? = null, size: Int = 20, longitude: Float? = null, latitude: Float? = null): Observable<BaseListBean<List<FeedBean>>> =
            feedRemoteDataSource.pageByUser(userId, page, lastTime, size, longitude, latitude)

    fun squareFeeds(
            lastTime: Long? = null,
            topicId: Long? = null,
            longitude: Float? = null,
            latitude: Float? = null
    ): Observable<BaseListBean<List<FeedBean>>> = feedRemoteDataSource.squareFeeds(lastTime, topicId, longitude, latitude)

    /**
     * The reply is passed through unchanged; only the feed id is published.
     */
    fun deleted(feedId: Long): Observable<Any> = feedRemoteDataSource.deleted(feedId).map {
        FeedDeletedGlobal.setValue(feedId)
        it
    }
}
