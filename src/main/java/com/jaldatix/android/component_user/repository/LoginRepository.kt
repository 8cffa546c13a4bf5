/*
 * Thin repository for login-related network calls. Each method forwards its arguments unchanged to
 * the LoginRemoteDataSource held by BaseRepositoryRemote and returns that call's result as is,
 * adding no caching, mapping or state of its own.
 */
package com.jaldatix.android.component_user.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.repository.datasource.remote.LoginRemoteDataSource

class LoginRepository(loginRemoteDataSource: LoginRemoteDataSource) :
    BaseRepositoryRemote<LoginRemoteDataSource>(loginRemoteDataSource) {

    fun sendLoginSms(phoneNumber: String) = remoteDataSource.sendLoginSms(phoneNumber)
    fun sendBindSms(phoneNumber: String) = remoteDataSource.sendBindSms(phoneNumber)
    fun loginByPlatform(accessToken:String,openid:String,platform:String) = remoteDataSource.loginByPlatform(accessToken, openid, platform)
    fun loginByPhone(phoneNumber: String, verificationCode: String) = remoteDataSource.loginByPhone(phoneNumber, verificationCode)
    fun logout() = remoteDataSource.logout()
}
