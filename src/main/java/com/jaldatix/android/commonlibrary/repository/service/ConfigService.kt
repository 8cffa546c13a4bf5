/*
 * Retrofit endpoints for app configuration: the decorations available to the user, and an upload
 * token for Qiniu storage chosen by bucket type.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.config.FancyBean
import com.jaldatix.android.commonlibrary.bean.config.QiNiuUpTokenBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ConfigService {

    @POST("/api/inventory/getAvailableDecos")
    fun getAvailableDecos(): Observable<BaseResponse<FancyBean>>

    @FormUrlEncoded
    @POST("/api/qiniuStore/getQiniuUpToken")
    fun getQiNiuUpToken(@Field("bucketType") bucketType: String): Observable<BaseResponse<QiNiuUpTokenBean>>

}
