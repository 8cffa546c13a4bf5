/*
 * Retrofit endpoints that fetch intimacy data, either for all of the user's relations or toward
 * one user by id.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.intimacy.IntimacyBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IntimacyService {

    /**
     * The list wrapper is typed to hold a single IntimacyBean rather than a List, unlike the other
     * BaseListBean responses.
     */
    @POST("api/intimacy/getIntimacys")
    fun getIntimacys(): Observable<BaseResponse<BaseListBean<IntimacyBean>>>

    @FormUrlEncoded
    @POST("api/intimacy/getIntimacy")
    fun getIntimacy(@Field("toUserId") toUserId: Long): Observable<BaseResponse<IntimacyBean>>

}
