/*
 * Forwards recommended-user fetches, flipped handling, the flipped list and chat requests to the
 * remote data source and returns its Observables unchanged. Unlike the like and comment calls,
 * nothing here publishes to a shared global.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.FlippedUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartHandleResultBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FlippedRemoteDataSource
import io.reactivex.Observable

class FlippedRepository(private val flippedRemoteDataSource: FlippedRemoteDataSource) : BaseRepositoryRemote<FlippedRemoteDataSource>(flippedRemoteDataSource) {
    /**
     * size defaults to 20 when callers omit it.
     */
    fun recommendUsers(size: Int = 20): Observable<BaseListBean<List<HeartBeatUserBean>>> = flippedRemoteDataSource.recommendUsers(size)
    /**
     * flipped is an Int code sent as given; this class does not check its range.
     */
    fun handle(userId: Long, flipped: Int): Observable<HeartHandleResultBean> = flippedRemoteDataSource.handle(userId, flipped)
    fun flippedListByUser(): Observable<BaseListBean<List<FlippedUserBean>>> = flippedRemoteDataSource.flippedListByUser()
    fun chat(userId: Long): Observable<Any> = flippedRemoteDataSource.chat(userId)
}
