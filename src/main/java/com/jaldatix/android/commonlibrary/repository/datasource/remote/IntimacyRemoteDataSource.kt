/*
 * Reads intimacy data from the server, either as a list of entries or as a single entry for a
 * target user ID, each returned as an RxJava Observable after the shared global handling
 * transformer. Both methods use one service instance created with the data source.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.intimacy.IntimacyBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.IntimacyService

import io.reactivex.Observable

class IntimacyRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    /**
     * Obtained once at construction and shared by both methods.
     */
    private val intimacyService: IntimacyService = manager.obtainRetrofitService(IntimacyService::class.java)

    fun getIntimacys(): Observable<BaseListBean<IntimacyBean>> {
        return intimacyService.getIntimacys().compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * toUserId is forwarded unchanged to pick which entry the server returns.
     */
    fun getIntimacy(toUserId: Long): Observable<IntimacyBean> {
        return intimacyService.getIntimacy(toUserId).compose(RxGlobalHandleUtil.globalHandle())
    }

}
