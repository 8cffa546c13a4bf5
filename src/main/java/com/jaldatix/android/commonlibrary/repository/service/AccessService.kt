/*
 * Retrofit endpoints for binding, unbinding and listing a user's platform accounts; each returns
 * an RxJava Observable of the server's BaseResponse.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.personal.AccessBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccessService {

    @FormUrlEncoded
    @POST("/api/access/saveUserAccess")
    fun bindInfo(@Field("platform") platform: String, @Field("phoneNumber") phoneNumber: String?,
                 @Field("smsCode") smsCode: String?, @Field("platformId") platformId: String?,
                 @Field("platformToken") platformToken: String?): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("/api/access/removeUserAccess")
    fun unbindInfo(@Field("platform") platform: String): Observable<BaseResponse<Any>>

    /**
     * Sends no form fields, and the reply is a bare list rather than a paged BaseListBean.
     */
    @POST("/api/access/getUserAccess")
    fun getBindList(): Observable<BaseResponse<List<AccessBean>>>

}
