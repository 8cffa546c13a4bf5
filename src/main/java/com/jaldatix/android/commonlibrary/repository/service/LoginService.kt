/*
 * Retrofit endpoints for sending SMS codes, logging in and logging out. Phone-and-password and
 * platform logins post to the same /uaa/oauth/login path with OAuth-style grant_type, client_id
 * and client_secret fields, differing only in the credentials that follow. Logout passes its token
 * in the Authorization header rather than the form.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.LoginResultBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface LoginService {

    /**
     * type is passed as a plain String rather than an enum, so its accepted values are decided by
     * the caller.
     */
    @FormUrlEncoded
    @POST("/api/passport/sms/send")
    fun smsSend(@Field("phoneNumber") phoneNumber: String,
                @Field("type") type: String): Observable<BaseResponse<Any>>

    //手机+密码登录
    @FormUrlEncoded
    @POST("/uaa/oauth/login")
    fun loginByPhone(@Field("grant_type") grant_type: String,
                     @Field("client_id") client_id: String,
                     @Field("client_secret") client_secret: String,
                     @Field("platform") platform: String,
                     @Field("username") username: String,
                     @Field("password") password: String): Observable<BaseResponse<LoginResultBean>>

    //第三方
    @FormUrlEncoded
    @POST("/uaa/oauth/login")
    fun loginByPlatform(@Field("grant_type") grant_type: String,
                        @Field("client_id") client_id: String,
                        @Field("client_secret") client_secret: String,
                        @Field("platform") platform: String,
                        @Field("platformId") platformId: String,
                        @Field("platformToken") platformToken: String,
                        @Field("password") password: String): Observable<BaseResponse<LoginResultBean>>

    /**
     * Retrofit omits a header whose value is null, so a null authorization sends the logout
     * request without an Authorization header.
     */
    @POST("/api/passport/uc/logout")
    fun logout(@Header("Authorization") authorization: String?): Observable<BaseResponse<Any>>
}
