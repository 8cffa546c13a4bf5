/*
 * Declares Retrofit calls for topics: a topic list, a recommended list, and the details of one
 * topic looked up by id.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TopicService {
    /**
     * 话题列表 获取话题列表（推荐 或 全部）
     */
    @FormUrlEncoded
    @POST("/api/topic/list")
    fun list(@Field("id") id : Long = 0): Observable<BaseResponse<BaseListBean<List<TopicBean>>>>


    /**
     * 话题列表 获取推荐话题列表
     */
    @POST("/api/topic/recommendList")
    fun recommendList(): Observable<BaseResponse<BaseListBean<List<TopicBean>>>>

    /**
     * 话题列表 获取话题详情
     */
    @FormUrlEncoded
    @POST("/api/topic/details")
    fun details(@Field("id") id : Long): Observable<BaseResponse<TopicBean>>


}
