/*
 * Forwards payment requests to PayRemoteDataSource. One asks for WeChat Pay parameters for a sales
 * item, and the other queries an order's state by its id string.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.pay.OrderStateBean
import com.jaldatix.android.commonlibrary.bean.pay.WechatPayBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.PayRemoteDataSource
import io.reactivex.Observable

class PayRepository(private val payRemoteDataSource: PayRemoteDataSource) : BaseRepositoryRemote<PayRemoteDataSource>(payRemoteDataSource) {


    /**
     * Because amount defaults to 1, a single-unit purchase needs only salesId.
     */
    fun requestPayInfoByWechatPay(salesId: Long, amount: Int = 1): Observable<WechatPayBean>
            = payRemoteDataSource.requestPayInfoByWechatPay(salesId, amount)


    fun queryOrderStateByOrderId(orderId: String): Observable<OrderStateBean>
            = payRemoteDataSource.queryOrderStateByOrderId(orderId)

}
