/*
 * Wraps InventoryService for gifts, diamond packages, user assets and diamond trading records,
 * returning each response as an RxJava Observable. Every method hands its arguments straight to
 * the service call of the same name and applies RxGlobalHandleUtil.globalHandle(), so nothing is
 * transformed here beyond that shared step. The service is created once with the data source and
 * used by all calls.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryListBean
import com.jaldatix.android.commonlibrary.bean.inventory.TradingDetailBean
import com.jaldatix.android.commonlibrary.bean.inventory.TradingRecordBean
import com.jaldatix.android.commonlibrary.bean.inventory.UserAssetBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.InventoryService

import io.reactivex.Observable

class InventoryRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    private val inventoryService: InventoryService = manager.obtainRetrofitService(InventoryService::class.java)

    /**
     * Gift entries use GiftInventoryBean from the base library's db package, unlike the other
     * beans here.
     */
    fun getGiftList(): Observable<BaseListBean<List<GiftInventoryBean>>> {
        return inventoryService.getGiftList().compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getDiamondPackageList(): Observable<BaseListBean<List<InventoryListBean>>> {
        return inventoryService.getDiamondPackageList().compose(RxGlobalHandleUtil.globalHandle())
    }

    fun givingGift(toUserId: Long, goodsId: Long, amount: Int): Observable<InventoryGiftBean> {
        return inventoryService.givingGift(toUserId, goodsId, amount).compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Unlike the list methods above, assets come back as a plain List rather than wrapped in
     * BaseListBean.
     */
    fun getUserAsset(): Observable<List<UserAssetBean>> {
        return inventoryService.getUserAsset().compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * lastId may be null and is passed on as is together with size; nothing here checks that size
     * is positive.
     */
    fun getDiamondTradingRecord(lastId: Long?, size: Int): Observable<BaseListBean<List<TradingRecordBean>>> {
        return inventoryService.getDiamondTradingRecord(lastId, size).compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getDiamondTradingDetail(tradingId: Long): Observable<TradingDetailBean> {
        return inventoryService.getDiamondTradingDetail(tradingId).compose(RxGlobalHandleUtil.globalHandle())
    }

}
