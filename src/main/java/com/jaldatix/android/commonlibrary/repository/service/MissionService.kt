/*
 * Declares one Retrofit call that posts an integer type as a form field and returns an Observable
 * wrapping the MissionBean for that type.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.mission.MissionBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MissionService {
    /**
     * 获取任务相关数据（包括：宝箱领取事件）
     * type
     */
    @FormUrlEncoded
    @POST("/api/mission/data")
    fun getMissionData(@Field("type") type: Int): Observable<BaseResponse<MissionBean>>
}
