/*
 * Fetches mission data for a numeric type by forwarding to MissionRemoteDataSource and returning
 * its Observable unchanged.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.mission.MissionBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MissionRemoteDataSource
import io.reactivex.Observable

class MissionRepository(private val missionRemoteDataSource: MissionRemoteDataSource)
    : BaseRepositoryRemote<MissionRemoteDataSource>(missionRemoteDataSource) {

    /**
     * The type value is passed through without checks, so its meaning is set by the remote source.
     */
    fun getMissionData(type: Int): Observable<MissionBean> = missionRemoteDataSource.getMissionData(type)

}
