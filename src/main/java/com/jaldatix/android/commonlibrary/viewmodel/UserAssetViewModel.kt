/*
 * Requests the user's asset list from InventoryRepository and exposes the outcome through a lazily
 * created StatusDataLiveData holding a list of UserAssetBean.
 */
package com.jaldatix.android.commonlibrary.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.inventory.UserAssetBean
import com.jaldatix.android.commonlibrary.repository.InventoryRepository

/**
 * 用户个人资产
 */
class UserAssetViewModel(private val inventoryRepository: InventoryRepository) : BaseViewModel() {

    val getUserAssetLD by lazy { StatusDataLiveData<List<UserAssetBean>>() }


    /**
     * Each call re-requests the list and subscribes a fresh StatusResourceObserver bound to the
     * same getUserAssetLD, so every request's results arrive on one LiveData.
     */
    fun getUserAsset() {
        inventoryRepository.getUserAsset()
                .subscribe(StatusResourceObserver(getUserAssetLD))
    }

}
