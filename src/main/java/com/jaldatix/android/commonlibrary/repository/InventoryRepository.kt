/*
 * Wraps the inventory data source and mostly passes calls through. Two methods add side effects
 * after a successful call. givingGift sends a gift message to the recipient, and getUserAsset
 * publishes an asset to UserAssetGlobal. Failures skip these side effects.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.global.UserAssetGlobal
import com.jaldatix.android.commonlibrary.repository.datasource.remote.InventoryRemoteDataSource

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class InventoryRepository(private val inventoryRemoteDataSource: InventoryRemoteDataSource) :
    BaseRepositoryRemote<InventoryRemoteDataSource>(inventoryRemoteDataSource) {
    fun getGiftList() = inventoryRemoteDataSource.getGiftList()
    fun getDiamondPackageList() = inventoryRemoteDataSource.getDiamondPackageList()
    fun givingGift(toUserId: Long,goodsId: Long,amount: Int):Observable<InventoryGiftBean>{
        // ApiException codes 307, 314 and 324 each show their own toast. The error is then
        // re-emitted in every case.
        return inventoryRemoteDataSource.givingGift(toUserId,goodsId,amount).onErrorResumeNext(Function<Throwable, ObservableSource<out InventoryGiftBean>> {
            when(it){
                is ApiException ->{
                    when(it.code){
                        307-> BaseApplication.INSTANCE.toast("该账号封禁中，无法进行互动")
                        314-> BaseApplication.INSTANCE.toast("用户不存在")
                        324-> BaseApplication.INSTANCE.toast("已被对方屏蔽，无法发送")
                    }
                }
            }
            return@Function Observable.error(it)
        }).map {
            // This runs only on success, so a failed gift never produces a message. The bean is
            // emitted unchanged after the message is sent.
            MessageModule.sendMessageGift(toUserId,it)
            return@map it
        }
    }
    fun getUserAsset()=inventoryRemoteDataSource.getUserAsset().map {
        // Every item with assetType 0 is published in list order, so if several match, the last
        // one stays in UserAssetGlobal. If none match, the global value is not touched.
        for (item in it){
            if(item.assetType==0){
                UserAssetGlobal.setValue(item)
            }
        }
        return@map it
    }
    /**
     * lastId is nullable and is passed on as is, together with size.
     */
    fun getDiamondTradingRecord(lastId:Long?,size: Int)=
        inventoryRemoteDataSource.getDiamondTradingRecord(lastId,size)
    fun ngetDiamondTradingDetail(tradingId: Long)=
        inventoryRemoteDataSource.getDiamondTradingDetail(tradingId)
}
