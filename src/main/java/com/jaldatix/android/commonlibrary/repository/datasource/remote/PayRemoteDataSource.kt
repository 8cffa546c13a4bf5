/*
 * Forwards payment requests to a PayService obtained once from the repository manager, returning
 * each call's Observable after composing it with RxGlobalHandleUtil.globalHandle(). One method
 * requests pay info for an item and quantity, and the other queries an order's state by id.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.pay.OrderStateBean
import com.jaldatix.android.commonlibrary.bean.pay.WechatPayBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.PayService
import io.reactivex.Observable

class PayRemoteDataSource(manager: IRepositoryManager) :
    IRemoteDataSource {

    private val payService: PayService =
        manager.obtainRetrofitService(PayService::class.java)

    /**
     * @param salesId 商品id
     * @param amount 数量
     */
    fun requestPayInfoByWechatPay(salesId: Long, amount: Int): Observable<WechatPayBean> =
        payService.requestPayInfoByWechatPay(salesId, amount)
            .compose(RxGlobalHandleUtil.globalHandle())


    /**
     * orderId is a String forwarded unchanged; this class does not link it to the result of the
     * pay-info request.
     */
    fun queryOrderStateByOrderId(orderId: String): Observable<OrderStateBean> =
        payService.queryOrderStateByOrderId(orderId)
            .compose(RxGlobalHandleUtil.globalHandle())
}
