/*
 * Declares the Retrofit calls for WeChat payment: one posts a product id and amount to obtain the
 * payment data, the other posts an order id to read that order's state afterwards.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.pay.OrderStateBean
import com.jaldatix.android.commonlibrary.bean.pay.WechatPayBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Only the first path has a leading slash; Retrofit resolves it from the host root and the second
 * under the base URL's path.
 */
interface PayService {
    /**
     * 发起微信支付
     * salesId(商品id)
     */
    @FormUrlEncoded
    @POST("/api/pay/requestPayInfoByWechatPay")
    fun requestPayInfoByWechatPay(@Field("salesId") salesId: Long, @Field("amount") amount: Int): Observable<BaseResponse<WechatPayBean?>>

    /**
     * 发起微信支付后 更新支付状态
     * orderID
     */
    @FormUrlEncoded
    @POST("api/pay/queryOrderStateByOrderId")
    fun queryOrderStateByOrderId(@Field("orderId") orderID: String): Observable<BaseResponse<OrderStateBean?>>

}
