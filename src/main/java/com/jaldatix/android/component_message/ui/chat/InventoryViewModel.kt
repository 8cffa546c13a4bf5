/*
 * Exposes gift sending, the diamond balance and the gift list to the chat screen through three
 * LiveData fields, each created lazily on first access. givingGift and getDiamondsBalance
 * subscribe to InventoryRepository streams and pass their status through StatusResourceObserver
 * into the matching LiveData. getGiftList instead reads the list synchronously from
 * GiftInventoryManager.
 */
package com.jaldatix.android.component_message.ui.chat

import android.arch.lifecycle.MediatorLiveData
import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager
import com.jaldatix.android.commonlibrary.repository.InventoryRepository

class InventoryViewModel(private val inventoryRepository: InventoryRepository) : BaseViewModel() {
    val givingGiftLD: StatusDataLiveData<InventoryGiftBean> by lazy {
        StatusDataLiveData<InventoryGiftBean>()
    }  //赠送礼物

    val diamondsBalanceLiveData: StatusDataLiveData<Int> by lazy {
        StatusDataLiveData<Int>()
    }  //钻石余额

    val giftListLiveData: MediatorLiveData<List<GiftInventoryBean>> by lazy {
        MediatorLiveData<List<GiftInventoryBean>>()
    }  //礼物列表

    /**
     * 赠送礼物
     * @param toUserId : 赠送对象
     * @param goodsId : 礼物id
     * @param amount : 数量
     */
    fun givingGift(toUserId: Long, goodsId: Long, amount: Int) {
        inventoryRepository.givingGift(toUserId, goodsId, amount)
            .subscribe(StatusResourceObserver(this.givingGiftLD))
    }

    /**数据库查询礼物集合*/
    fun getGiftList() {
        // LiveData.setValue asserts the main thread, so this must be called from the UI thread.
        giftListLiveData.value = GiftInventoryManager.getInstance().giftInventoryBean
    }

    /**拉取钻石余额*/
    fun getDiamondsBalance() {
        inventoryRepository.getUserAsset().map { resourcesBeans ->
            var balance = 0
            // If several assets have type 0, the last one wins; if none does, the balance stays 0.
            // For example, [type 1 amount 50, type 0 amount 120] yields 120.
            resourcesBeans.forEach {
                //资产类型：0钻石
                if (it.assetType == 0) {
                    balance = it.amount
                }
            }
            balance
        }.subscribe(StatusResourceObserver(this.diamondsBalanceLiveData))
    }
}
