/*
 * Forwards sign-in calls to a SignInService obtained once from the repository manager and returns
 * each call's Observable composed with RxGlobalHandleUtil.globalHandle(). The methods take no
 * arguments, and the class keeps no state of its own beyond the service reference.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.sign.SignInListBean
import com.jaldatix.android.commonlibrary.bean.sign.SignInNumberBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.SignInService
import io.reactivex.Observable

/**
 * Reading the current day, signing in and mending a sign-in all yield the same SignInNumberBean
 * type, so one handler can process any of the three responses.
 */
class SignInRemoteDataSource(manager: IRepositoryManager) :
    IRemoteDataSource {

    private val signInService: SignInService =
        manager.obtainRetrofitService(SignInService::class.java)

    // 获取当前签到列表
    fun getCurrentSignInList(): Observable<BaseListBean<List<SignInListBean>>> =
        signInService.getCurrentSignInList()
            .compose(RxGlobalHandleUtil.globalHandle())

    // 获取用户当前签到的天数
    fun getUserCurrentSignInDay(): Observable<SignInNumberBean> =
        signInService.getUserCurrentSignInDay()
            .compose(RxGlobalHandleUtil.globalHandle())

    // 用户签到
    fun userSignIn(): Observable<SignInNumberBean> =
        signInService.userSignIn()
            .compose(RxGlobalHandleUtil.globalHandle())

    // 用户补签
    fun userMendSignIn(): Observable<SignInNumberBean> =
        signInService.userMendSignIn()
            .compose(RxGlobalHandleUtil.globalHandle())
}
