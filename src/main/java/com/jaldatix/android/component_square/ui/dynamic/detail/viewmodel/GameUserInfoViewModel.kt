/*
 * Backs a game user's info screen with one LiveData holder per piece of data: win rate, gift list,
 * gift giving, following and diamond balance. Each network method subscribes a repository stream
 * to a StatusResourceObserver, which writes the result into the matching holder. The gift list is
 * read at once from the GiftInventoryManager singleton.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel

import android.arch.lifecycle.MediatorLiveData
import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.game.GameWinInfoBean
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.InventoryRepository

class GameUserInfoViewModel(
    private val gameRepository: GameRepository,
    private val followRepository: FollowRepository,
    private val inventoryRepository: InventoryRepository
) : BaseViewModel() {
    /**
     * Each holder is built on first access and then reused, so repeated requests update the same
     * instance that the screen observes.
     */
    val gameWinRateLiveData: StatusDataLiveData<GameWinInfoBean> by lazy { StatusDataLiveData<GameWinInfoBean>() }
    val giftListLiveData: MediatorLiveData<List<GiftInventoryBean>> by lazy { MediatorLiveData<List<GiftInventoryBean>>() }
    val givingGiftLiveData: StatusDataLiveData<InventoryGiftBean> by lazy { StatusDataLiveData<InventoryGiftBean>() }
    val followLiveData: StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }
    val diamondsBalanceLiveData: StatusDataLiveData<Int> by lazy { StatusDataLiveData<Int>() }

    fun getGameWinRate(gameId:Int, userId:Long){
        gameRepository.getGameWinRate(gameId,userId).subscribe(StatusResourceObserver(gameWinRateLiveData))
    }

    fun getGiftList() {
        // Assigning value calls setValue, which LiveData requires to run on the main thread.
        giftListLiveData.value = GiftInventoryManager.getInstance().giftInventoryBean
    }

    /**
     * Gives one unit unless a larger amount is passed.
     */
    fun givingGift(toUserId:Long, goodsId:Long, amount:Int =1){
        inventoryRepository.givingGift(toUserId, goodsId,amount).subscribe(StatusResourceObserver(givingGiftLiveData))
    }

    fun follow(userId:Long){
        followRepository.create(userId).subscribe(StatusResourceObserver(followLiveData))
    }

    fun getDiamondsBalance(){
        // The diamond balance is the amount of the asset with type 0
        inventoryRepository.getUserAsset().map {
            // Stays 0 when no asset has type 0.
            var balance = 0
            it.forEach {
                if (it.assetType == 0) {
                    // Overwrites rather than adds, so the last type-0 asset wins: for [(type 0,
                    // 5), (type 1, 9), (type 0, 3)] the balance is 3.
                    balance = it.amount
                }
            }
            balance
        }.subscribe(StatusResourceObserver(diamondsBalanceLiveData))
    }
}
