/*
 * Fetches a Rongcloud token through ImService as an RxJava Observable, passed through the shared
 * global handling transformer.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.im.ImBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.ImService

import io.reactivex.Observable

import org.kodein.di.generic.instance

class ImRemoteDataSource : IRemoteDataSource {

    /**
     * Resolved lazily from the application's Kodein container on first access, so
     * BaseApplication.INSTANCE must be set before getRongcloudToken runs.
     */
    private val manager: IRepositoryManager by BaseApplication.INSTANCE.kodein.instance<IRepositoryManager>()

    fun getRongcloudToken(): Observable<ImBean> {
        // The service is requested from the manager on each call instead of being kept in a field.
        val imSercice = manager.obtainRetrofitService(ImService::class.java)
        return imSercice.getRongcloudToken().compose(RxGlobalHandleUtil.globalHandle())
    }
}
