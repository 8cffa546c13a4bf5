/*
 * Sends a report request through CSService, passing the result through
 * RxGlobalHandleUtil.globalHandle().
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.CSService
import io.reactivex.Observable

class CSDataSource(manager: IRepositoryManager) : IRemoteDataSource {
    private val cSService: CSService = manager.obtainRetrofitService(CSService::class.java)

    /**
     * 发表举报
     */
    fun releaseReport(targetId: Long, type: Int): Observable<Any> {
        // targetId and type are passed to the service unchanged.
        return cSService.releaseReport(targetId, type)
            .compose(RxGlobalHandleUtil.globalHandle())
    }
}
