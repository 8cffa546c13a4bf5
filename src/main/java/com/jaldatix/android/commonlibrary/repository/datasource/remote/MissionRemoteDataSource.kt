/*
 * Wraps the single mission call. getMissionData forwards its type code unchanged to a
 * MissionService obtained from the repository manager at construction, and returns the Observable
 * composed with RxGlobalHandleUtil.globalHandle().
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.mission.MissionBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.MissionService
import io.reactivex.Observable

class MissionRemoteDataSource(manager: IRepositoryManager) :
    IRemoteDataSource {

    private val missionService: MissionService = manager.obtainRetrofitService(
        MissionService::class.java
    )

    /**
     * type is not validated here; any Int reaches the service.
     */
    fun getMissionData(type: Int): Observable<MissionBean> =
        missionService.getMissionData(type)
            .compose(RxGlobalHandleUtil.globalHandle())
}
