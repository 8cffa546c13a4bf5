/*
 * Fetches the latest version information for a given version string and platform from a service
 * instance supplied by the repository manager. The response is passed through
 * RxGlobalHandleUtil.globalHandle() before it is returned.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.version.VersionBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.VersionService

import io.reactivex.Observable

class VersionRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {


    private val versionService: VersionService =
        manager.obtainRetrofitService(VersionService::class.java)

    /**
     * platform defaults to 0 when omitted; both arguments are forwarded unchanged.
     */
    fun getLatestVersion(version: String, platform: Int = 0): Observable<VersionBean> {
        return versionService.getLatestVersion(version, platform)
                .compose(RxGlobalHandleUtil.globalHandle())
    }
}
