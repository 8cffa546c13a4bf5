/*
 * Exposes mall operations as RxJava Observables by forwarding each call to the injected
 * MallRemoteDataSource, which is also handed to BaseRepositoryRemote. Most methods pass straight
 * through, but the purchase chains two requests with flatMap, so payment starts only after order
 * creation emits. If order creation errors, the purchase request is never sent and the error
 * reaches the subscriber. gameRecordId defaults to null for purchases without one.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.mall.GamePropGoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.OperateResultBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MallRemoteDataSource
import io.reactivex.Observable

class MallRepository(private val mallDataSource: MallRemoteDataSource)
    : BaseRepositoryRemote<MallRemoteDataSource>(mallDataSource) {

    /**
     * Each list getter returns the data source's Observable unchanged, so subscription, threading
     * and error handling are left to the caller.
     */
    fun getRecommendGoods(): Observable<BaseListBean<List<GoodsBean>>> = mallDataSource.getRecommendGoods()

    fun getMallChatBubbleList(): Observable<BaseListBean<List<GoodsBean>>> = mallDataSource.getMallChatBubbleList()

    fun getMallAvatarFrameList(): Observable<BaseListBean<List<GoodsBean>>> = mallDataSource.getMallAvatarFrameList()

    fun getMallGameDecoList(): Observable<BaseListBean<List<GoodsBean>>> = mallDataSource.getMallGameDecoList()

    fun getMallGameEmoticonList(): Observable<BaseListBean<List<GoodsBean>>> = mallDataSource.getMallGameEmoticonList()

    fun getUserMallGameItem(): Observable<BaseListBean<List<GamePropGoodsBean>>> = mallDataSource.getUserMallGameItem()


    /**
     * Only the goods id is sent, and the OperateResultBean comes back as it is.
     */
    fun settingDecorationInUsed(goodsId: Long): Observable<OperateResultBean> = mallDataSource.settingDecorationInUsed(goodsId)

    // Creates a trade order first, then buys with the returned order number
    fun buyGoodsInMall(
            goodsId: Long,
            amount: Int,
            gameRecordId: String? = null
    ): Observable<OperateResultBean>
            = mallDataSource.generateMallTradeOrderNumber(goodsId, amount, gameRecordId)
            .flatMap { mallDataSource.buyGoodsInMall(it.tradeOrder) }


}
