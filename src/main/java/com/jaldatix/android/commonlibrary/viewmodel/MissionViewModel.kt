/*
 * Fetches mission data of a given type from MissionRepository and feeds the resulting status
 * stream into one LiveData that views observe.
 */
package com.jaldatix.android.commonlibrary.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.mission.MissionBean
import com.jaldatix.android.commonlibrary.repository.MissionRepository

class MissionViewModel(private val missionRepository: MissionRepository) : BaseViewModel() {

    /**
     * Created on first access and shared by every getMissionData call, so requests for different
     * types all post into this same LiveData.
     */
    val getMissionDataLD: StatusDataLiveData<MissionBean> by lazy { StatusDataLiveData<MissionBean>() }

    /**
     * Each call opens a new subscription, handing the repository stream to a
     * StatusResourceObserver bound to getMissionDataLD.
     */
    fun getMissionData(type: Int) {
        missionRepository.getMissionData(type)
                .subscribe(StatusResourceObserver(getMissionDataLD))
    }

}
