/*
 * Fetches the user's asset list and reduces it to a single diamond balance, which a
 * StatusResourceObserver delivers to diamondsBalanceLiveData.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.repository.InventoryRepository

/**
 * 鉆石余额获取
 */
class DiamondsBalanceViewModel(private val inventoryRepository: InventoryRepository) : BaseViewModel() {

    /**
     * 鉆石余额
     */
    val diamondsBalanceLiveData: StatusDataLiveData<Int> by lazy { StatusDataLiveData() }

    /**
     * 获取鉆石余额（资产类型 0 为鉆石）
     */
    fun getDiamondsBalance() {
        inventoryRepository.getUserAsset().map { it ->
            var blance = 0
            it.forEach {
                // If several entries have asset type 0, the last one wins; if none do, the balance
                // stays 0.
                if (it.assetType == 0) blance = it.amount
            }
            blance
        }
            .subscribe(StatusResourceObserver(diamondsBalanceLiveData))
    }

}
