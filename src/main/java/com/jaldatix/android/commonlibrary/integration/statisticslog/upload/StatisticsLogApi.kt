/*
 * Declares the two form-encoded POST endpoints for statistics logs; each sends its payload in one
 * "data" field and returns an Rx stream of the wrapped response.
 */
package com.jaldatix.android.commonlibrary.integration.statisticslog.upload

import com.jaldatix.android.baselibrary.http.response.BaseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StatisticsLogApi {

    @FormUrlEncoded
    @POST("realrepoted")
    fun realrepoted(@Field("data")data:String):Observable<BaseResponse<Any>>

    /**
     * Batch endpoint, whose field carries a JSON array of items.
     */
    @FormUrlEncoded
    @POST("delayrepoted")
    fun delayrepoted(@Field("data")data:String):Observable<BaseResponse<Any>>
}
