/*
 * Fetches an upload token for a bucket type and the list of available decorations through
 * ConfigService, each composed with RxGlobalHandleUtil.globalHandle(). Unlike the other remote
 * sources, it takes no constructor argument and gets its IRepositoryManager from the application's
 * Kodein container.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.config.FancyBean
import com.jaldatix.android.commonlibrary.bean.config.QiNiuUpTokenBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.ConfigService
import io.reactivex.Observable
import org.kodein.di.generic.instance

class ConfigRemoteDataSource : IRemoteDataSource {

    /**
     * Kodein's instance() delegate resolves the manager lazily on first access, so
     * BaseApplication.INSTANCE must already be set before either method runs.
     */
    private val manager by BaseApplication.INSTANCE.kodein.instance<IRepositoryManager>()

    /**
     * 获取七牛上传的token
     */
    fun getQiNiuUpToken(bucketType: String): Observable<QiNiuUpTokenBean> {
        // The service is requested from the manager on every call instead of being kept in a
        // field.
        return manager.obtainRetrofitService(ConfigService::class.java)
                .getQiNiuUpToken(bucketType)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 获取可用的装饰
     */
    fun getAvailableDecos(): Observable<FancyBean> {
        return manager.obtainRetrofitService(ConfigService::class.java)
                .getAvailableDecos()
                .compose(RxGlobalHandleUtil.globalHandle())
    }

}
