/*
 * Retrofit endpoints for the user's assets and gifts: balances, the gift catalogue, giving a gift,
 * diamond packages, and the diamond trading history with per-entry detail. Every path here lacks a
 * leading slash, so Retrofit resolves them against the base URL's path.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryListBean
import com.jaldatix.android.commonlibrary.bean.inventory.TradingDetailBean
import com.jaldatix.android.commonlibrary.bean.inventory.TradingRecordBean
import com.jaldatix.android.commonlibrary.bean.inventory.UserAssetBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface InventoryService {
    @POST("api/inventory/getUserAsset")
    fun getUserAsset(): Observable<BaseResponse<List<UserAssetBean>>>

    /**
     * Items are typed as GiftInventoryBean from the base library's db package.
     */
    @POST("api/inventory/getGiftList")
    fun getGiftList(): Observable<BaseResponse<BaseListBean<List<GiftInventoryBean>>>>

    /**
     * toUserId, goodsId and amount are all non-null, so each is always sent.
     */
    @FormUrlEncoded
    @POST("api/inventory/givingGift")
    fun givingGift(@Field("toUserId") toUserId: Long,
                   @Field("goodsId") goodsId: Long,
                   @Field("amount") amount: Int): Observable<BaseResponse<InventoryGiftBean>>

    @POST("api/inventory/getDiamondPackageList")
    fun getDiamondPackageList(): Observable<BaseResponse<BaseListBean<List<InventoryListBean>>>>

    /**
     * A null lastId is left out of the form body, while size is always sent.
     */
    @FormUrlEncoded
    @POST("api/inventory/getDiamondTradingRecord")
    fun getDiamondTradingRecord(@Field("lastId") lastId: Long?,
                                @Field("size") size: Int): Observable<BaseResponse<BaseListBean<List<TradingRecordBean>>>>

    /**
     * The Kotlin parameter tradingId is sent under the form name id.
     */
    @FormUrlEncoded
    @POST("api/inventory/getDiamondTradingDetail")
    fun getDiamondTradingDetail(@Field("id") tradingId: Long): Observable<BaseResponse<TradingDetailBean>>
}
