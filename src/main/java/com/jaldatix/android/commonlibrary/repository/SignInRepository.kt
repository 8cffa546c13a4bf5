/*
 * Wraps the sign-in endpoints of SignInRemoteDataSource and returns each Observable as given. The
 * last three calls share SignInNumberBean as their result type.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.sign.SignInListBean
import com.jaldatix.android.commonlibrary.bean.sign.SignInNumberBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.SignInRemoteDataSource
import io.reactivex.Observable

class SignInRepository(private val signInRemoteDataSource: SignInRemoteDataSource) : BaseRepositoryRemote<SignInRemoteDataSource>(signInRemoteDataSource) {

    /**
     * 获取当前+7签到列表
     */
    fun getCurrentSignInList(): Observable<BaseListBean<List<SignInListBean>>> = signInRemoteDataSource.getCurrentSignInList()

    fun getUserCurrentSignInDay(): Observable<SignInNumberBean> = signInRemoteDataSource.getUserCurrentSignInDay()

    /**
     * Neither sign-in call takes arguments, so which user and day apply is decided by the remote
     * source.
     */
    fun userSignIn(): Observable<SignInNumberBean> = signInRemoteDataSource.userSignIn()

    fun userMendSignIn(): Observable<SignInNumberBean> = signInRemoteDataSource.userMendSignIn()

}
