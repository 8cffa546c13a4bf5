/*
 * Sends SMS codes and performs phone login, platform login and logout through LoginService. Both
 * login paths apply the shared global handling transformer and then store the returned access
 * token with UserManager before passing the result on. Logout reads the stored token at call time
 * and sends it with a bearer prefix.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.LoginResultBean
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.LoginService

import io.reactivex.Observable

class LoginRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    private val loginService: LoginService = manager.obtainRetrofitService(LoginService::class.java)

    /**
     * Login and bind codes both go through sendSms and differ only in the type string: "0" here
     * and "1" for binding.
     */
    fun sendLoginSms(phoneNumber: String): Observable<Any> {
        return sendSms(phoneNumber, "0")
    }

    fun sendBindSms(phoneNumber: String): Observable<Any> {
        return sendSms(phoneNumber, "1")
    }

    private fun sendSms(phoneNumber: String, type: String): Observable<Any> {
        return loginService.smsSend(phoneNumber, type).compose(RxGlobalHandleUtil.globalHandle())
    }

    fun loginByPlatform(accessToken: String, openid: String, platform: String): Observable<LoginResultBean> {
        // The first three strings are fixed, and openid fills two separate parameter positions.
        return loginService.loginByPlatform("password", "app", "app", platform, openid, accessToken, openid)
                .compose(RxGlobalHandleUtil.globalHandle())
                .map { t ->
                    UserManager.instance.saveToken(t.access_token)
                    // Returning the same bean keeps the stream type while saving the token as a
                    // side effect; an upstream error skips this step, so no token is saved.
                    return@map t
                }
    }

    fun loginByPhone(phoneNumber: String, verificationCode: String): Observable<LoginResultBean> {
        return loginService.loginByPhone("password", "app", "app", "sms", phoneNumber, verificationCode)
                .compose(RxGlobalHandleUtil.globalHandle())
                .map { t ->
                    UserManager.instance.saveToken(t.access_token)
                    return@map t
                }
    }

    /**
     * If no token is stored, null is sent instead of a bearer string.
     */
    fun logout(): Observable<Any> {
        // The token is taken now: the caller drops it right after, before the request runs.
        return loginService.logout(UserManager.instance.getToken()?.let { "bearer $it" }).compose(RxGlobalHandleUtil.globalHandle())
    }

}
