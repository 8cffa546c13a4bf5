/*
 * Wraps DemandRepository for publishing a demand and paging the demand list. Each operation pushes
 * its result through StatusResourceObserver into its own lazily created StatusDataLiveData.
 */
package com.jaldatix.android.component_play.ui.home.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean
import com.jaldatix.android.commonlibrary.repository.DemandRepository

class DemandViewModel(val demandRepository: DemandRepository) : BaseViewModel() {

    // 发布需求
    val releaseDemandLiveData: StatusDataLiveData<DemandBean?> by lazy { StatusDataLiveData() }

    // 分页获取需求列表
    val getDemandBySizeLiveData: StatusDataLiveData<List<DemandBean?>?> by lazy { StatusDataLiveData() }

    fun releaseDemand(bio: String) {
        demandRepository.releaseDemand(bio).subscribe(StatusResourceObserver(releaseDemandLiveData))
    }

    /**
     * The defaults size 10 and isRefresh 1 are passed unchanged to the repository.
     */
    fun getDemandBySize(size: Int = 10, isRefresh: Int = 1) {
        demandRepository.getDemandBySize(size, isRefresh).map {
            // A null list in the response becomes an empty list, so observers never receive null
            // for a successful page.
            it.list ?: listOf()
        }.subscribe(StatusResourceObserver(getDemandBySizeLiveData))
    }

}
