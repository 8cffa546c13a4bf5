/*
 * Exposes the mall's remote calls to the repository layer. Each method forwards its arguments
 * unchanged to one MallService, which the repository manager supplies at construction. It then
 * returns that call's Observable after composing it with the transformer from
 * RxGlobalHandleUtil.globalHandle(). No method subscribes itself, and no state is kept beyond the
 * service reference.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.mall.GamePropGoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.bean.mall.OperateResultBean
import com.jaldatix.android.commonlibrary.bean.mall.TradeOrderBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.MallService
import io.reactivex.Observable

class MallRemoteDataSource(manager: IRepositoryManager) :
    IRemoteDataSource {

    /**
     * Created once per data source and shared by every method below; each new instance asks the
     * manager for the service again.
     */
    private val mallService: MallService = manager.obtainRetrofitService(
        MallService::class.java
    )

    /**
     * This getter and the four after it take no arguments and share one response shape, a
     * BaseListBean of GoodsBean lists, so callers can handle them with the same code.
     */
    fun getRecommendGoods(): Observable<BaseListBean<List<GoodsBean>>> {
        return mallService.getRecommendGoods()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getMallChatBubbleList(): Observable<BaseListBean<List<GoodsBean>>> {
        return mallService.getMallChatBubbleList()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getMallAvatarFrameList(): Observable<BaseListBean<List<GoodsBean>>> {
        return mallService.getMallAvatarFrameList()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getMallGameDecoList(): Observable<BaseListBean<List<GoodsBean>>> {
        return mallService.getMallGameDecoList()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getMallGameEmoticonList(): Observable<BaseListBean<List<GoodsBean>>> {
        return mallService.getMallGameEmoticonList()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Unlike the getters above, this one yields GamePropGoodsBean items rather than GoodsBean.
     */
    fun getUserMallGameItem(): Observable<BaseListBean<List<GamePropGoodsBean>>> {
        return mallService.getUserMallGameItem()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * @param goodsId 装饰物id
     */
    fun settingDecorationInUsed(goodsId: Long): Observable<OperateResultBean> {
        return mallService.settingDecorationInUsed(goodsId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * @param goodsId 商品id
     * @param amount 数量
     */
    fun generateMallTradeOrderNumber(
        goodsId: Long,
        amount: Int,
        gameRecordId: String? = null
    ): Observable<TradeOrderBean> {
        // gameRecordId defaults to null, so callers that omit it pass null through to the service;
        // amount is not range-checked here.
        return mallService.generateMallTradeOrderNumber(goodsId, amount, gameRecordId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * The trade order is a plain String forwarded without any check of its form.
     */
    fun buyGoodsInMall(tradeOrder: String): Observable<OperateResultBean> {
        return mallService.buyGoodsInMall(tradeOrder)
            .compose(RxGlobalHandleUtil.globalHandle())
    }
}
