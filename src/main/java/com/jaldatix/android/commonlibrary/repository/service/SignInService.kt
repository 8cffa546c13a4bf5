package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.sign.SignInListBean
import com.jaldatix.android.commonlibrary.bean.sign.SignInNumberBean

import io.reactivex.Observable

import retrofit2.http.POST

/**
 * 签到相关服务接口
 */
interface SignInService {
    /**
     *  查询当前签到日期
     */
    @POST("api/signIn/getCurrentSignInList")
    fun getCurrentSignInList(): Observable<BaseResponse<BaseListBean<List<SignInListBean>>>>

    /**
     * 查询用户本月签到天数
     */
    @POST("api/signIn/getUserCurrentSignInDay")
    fun getUserCurrentSignInDay(): Observable<BaseResponse<SignInNumberBean>>

    /**
     * 用户签到
     */
    @POST("api/signIn/userSignIn")
    fun userSignIn(): Observable<BaseResponse<SignInNumberBean>>

    /**
     *  用户补签
     */
    @POST("api/signIn/userMendSignIn")
    fun userMendSignIn():Observable<BaseResponse<SignInNumberBean>>
}
