/*
 * Retrofit endpoints for recommending users, recording a flipped choice on one of them, opening a
 * chat, and listing the caller's flipped users.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.heartbeat.FlippedUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartHandleResultBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FlippedService {

    @FormUrlEncoded
    @POST("/api/flipped/recommendUsers")
    fun recommendUsers(@Field("size") size:Int):Observable<BaseResponse<BaseListBean<List<HeartBeatUserBean>>>>

    /**
     * flipped is sent as an Int, and the server answers with a HeartHandleResultBean describing
     * the outcome.
     */
    @FormUrlEncoded
    @POST("/api/flipped/handle")
    fun handle(@Field("userId") userId:Long,
               @Field("flipped") flipped:Int):Observable<BaseResponse<HeartHandleResultBean>>

    @FormUrlEncoded
    @POST("/api/flipped/chat")
    fun chat(@Field("userId") userId:Long):Observable<BaseResponse<Any>>

    @POST("/api/flipped/flippedListByUser")
    fun flippedListByUser():Observable<BaseResponse<BaseListBean<List<FlippedUserBean>>>>

}
