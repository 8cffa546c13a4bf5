/*
 * Wraps DemandService calls for posting a demand, fetching a sized list of demands and sending
 * feedback. The service is obtained once from the manager at construction. Each call composes the
 * returned Observable with RxGlobalHandleUtil.globalHandle().
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.DemandService
import io.reactivex.Observable

class DemandRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    private val demandService = manager.obtainRetrofitService(DemandService::class.java)

    /**
     * 求购发布
     */
    fun releaseDemand(bio: String): Observable<DemandBean> {
        return demandService.releaseDemand(bio)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 获取求购列表
     */
    fun getDemandBySize(size: Int, isRefresh: Int): Observable<BaseListBean<List<DemandBean>>> {
        // size and the integer isRefresh flag are passed through unchanged; the list comes back
        // wrapped in BaseListBean.
        return demandService.getDemandBySize(size, isRefresh)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 反馈提议
     */
    fun releaseFeedback(content: String, pics: String): Observable<Any> {
        // pics is sent as a single string together with the content.
        return demandService.releaseFeedback(content, pics)
            .compose(RxGlobalHandleUtil.globalHandle())
    }
}
