/*
 * Passes the flipped service's calls through RxGlobalHandleUtil.globalHandle(): fetching a list of
 * recommended users, sending a flipped choice about one user, listing the current user's flipped
 * users, and a chat call for one user. Each method forwards its arguments unchanged and keeps no
 * state.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.heartbeat.FlippedUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartHandleResultBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.FlippedService

import io.reactivex.Observable

/**
 * Description: flipped remote data source
 */
class FlippedRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {
    /**
     * Created once in the constructor from the repository manager and used by all four methods.
     */
    private val flippedService: FlippedService =
        manager.obtainRetrofitService(FlippedService::class.java)

    fun recommendUsers(size: Int): Observable<BaseListBean<List<HeartBeatUserBean>>> {
        return flippedService.recommendUsers(size)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * The flipped value is passed as a raw Int. This class does not check its range.
     */
    fun handle(userId: Long, flipped: Int): Observable<HeartHandleResultBean> {
        return flippedService.handle(userId, flipped)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun flippedListByUser(): Observable<BaseListBean<List<FlippedUserBean>>> {
        return flippedService.flippedListByUser()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * The result is typed Any, so only completion or an error is useful to callers.
     */
    fun chat(userId: Long): Observable<Any> {
        return flippedService.chat(userId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }
}
