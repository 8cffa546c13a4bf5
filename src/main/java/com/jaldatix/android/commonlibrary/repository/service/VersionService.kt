/*
 * Declares one Retrofit call that posts the client's version string and a platform code, returning
 * the latest version, which may be null.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.version.VersionBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Neither field has a default, so every caller must supply the platform code itself.
 */
interface VersionService {
    /**
     * 升级最新版本
     * 1: Ios
     * 2: android  默认传2即可
     */
    @FormUrlEncoded
    @POST("/api/version/getLatestVersion")//升级最新版本
    fun getLatestVersion(@Field("version") version: String,
                         @Field("platform") platform: Int): Observable<BaseResponse<VersionBean?>>
}
