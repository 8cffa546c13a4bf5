/*
 * Declares a form post that saves gender and a minimum and maximum age for similar-user matching,
 * and a GET that reads back the caller's saved setting.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Both results are nullable, so a missing setting or an empty reply arrives as null data.
 */
interface UserLikeService {
    /**
     * 新增/编辑相似用户设置
     * gender, minAge, maxAge
     */
    @FormUrlEncoded
    @POST("/api/userLike/set")
    fun set(@Field("gender") gender: Int, @Field("minAge") minAge: Int, @Field("maxAge") maxAge: Int): Observable<BaseResponse<Any?>>


    /**
     * 获取某用户的相似用户设置
     */
    @GET("/api/userLike/settingByUser")
    fun settingByUser(): Observable<BaseResponse<UserLikeSettingBean?>>

}
