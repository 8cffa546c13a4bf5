/*
 * Exposes two payment calls to the UI: fetching WeChat pay info for a sales id and amount, and
 * querying an order's state. Each method subscribes a StatusResourceObserver, bound to its own
 * LiveData, to the stream returned by PayRepository.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.pay.OrderStateBean
import com.jaldatix.android.commonlibrary.bean.pay.WechatPayBean
import com.jaldatix.android.commonlibrary.repository.PayRepository

class PaymentViewModel(private val payRepository: PayRepository) : BaseViewModel() {
    /**
     * Built on first access by Kotlin's synchronized lazy, so the observing screen and the method
     * always share one instance. Repeated calls feed that same instance.
     */
    val requestPayInfoByWechatPayLD by lazy { StatusDataLiveData<WechatPayBean>() }
    val queryOrderStateByOrderIdLD by lazy { StatusDataLiveData<OrderStateBean>() }

    /**
     * 请求微信jdk支付
     */
    fun requestPayInfoByWechatPay(salesId: Long,amount:Int) {
        payRepository.requestPayInfoByWechatPay(salesId,amount)
            .subscribe(StatusResourceObserver(requestPayInfoByWechatPayLD))
    }

    /**
     * 查询订单状态
     */
    fun queryOrderStateByOrderId(orderId: String) {
        payRepository.queryOrderStateByOrderId(orderId)
            .subscribe(StatusResourceObserver(queryOrderStateByOrderIdLD))
    }
}
