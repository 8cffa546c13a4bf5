/*
 * Forwards demand posting, demand list fetches and feedback submission to the remote data source
 * without changing arguments or results.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.DemandRemoteDataSource
import io.reactivex.Observable

class DemandRepository(private val demandRemoteDataSource: DemandRemoteDataSource) : BaseRepositoryRemote<DemandRemoteDataSource>(demandRemoteDataSource) {
    fun releaseDemand(bio: String): Observable<DemandBean> = demandRemoteDataSource.releaseDemand(bio)
    /**
     * isRefresh is an Int flag passed on untouched; its accepted values are set by the data
     * source.
     */
    fun getDemandBySize(size: Int, isRefresh: Int): Observable<BaseListBean<List<DemandBean>>> = demandRemoteDataSource.getDemandBySize(size, isRefresh)
    /**
     * pics is one String, so several pictures must already be combined before this call.
     */
    fun releaseFeedback(content: String, pics: String): Observable<Any> = demandRemoteDataSource.releaseFeedback(content, pics)
}
