/*
 * Retrofit endpoints for posting a demand text, fetching demands in batches, and submitting
 * feedback with pictures.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DemandService {

    @FormUrlEncoded
    @POST("/api/demand/releaseDemand")
    fun releaseDemand(@Field("bio") bio: String): Observable<BaseResponse<DemandBean>>

    /**
     * isRefresh travels as an Int form field, not a Boolean, next to the requested size.
     */
    @FormUrlEncoded
    @POST("/api/demand/getDemandBySize")
    fun getDemandBySize(@Field("size") size: Int,
                        @Field("isRefresh") isRefresh: Int): Observable<BaseResponse<BaseListBean<List<DemandBean>>>>

    /**
     * Although declared here, it posts under the /api/cs path; pics is a single String field, so
     * several pictures have to be encoded into one value before the call.
     */
    @FormUrlEncoded
    @POST("/api/cs/releaseFeedback")
    fun releaseFeedback(@Field("content") content: String,
                        @Field("pics") pics: String): Observable<BaseResponse<Any>>
}
