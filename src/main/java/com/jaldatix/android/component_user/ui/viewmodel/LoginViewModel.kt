/*
 * Sends SMS codes, logs in by phone code or by a third-party platform token, and logs out. Each
 * call passes to LoginRepository and pushes its result into a StatusDataLiveData through
 * StatusResourceObserver. Login and bind SMS requests share smsLiveData, and both login paths
 * share loginLiveData, so an observer can't tell which call produced a given result.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.LoginResultBean
import com.jaldatix.android.component_user.repository.LoginRepository

/**
 * 登录
 */
class LoginViewModel(private val repository: LoginRepository) : BaseViewModel() {

    val smsLiveData by lazy { StatusDataLiveData<Any>() }

    fun sendLoginSms(phoneNumber: String) {
        repository.sendLoginSms(phoneNumber).subscribe(StatusResourceObserver(smsLiveData))
    }

    fun sendBindSms(phoneNumber: String) {
        repository.sendBindSms(phoneNumber).subscribe(StatusResourceObserver(smsLiveData))
    }

    val loginLiveData by lazy { StatusDataLiveData<LoginResultBean>() }

    fun loginByPlatform(accessToken: String, openid: String, platform: String) {
        repository.loginByPlatform(accessToken, openid, platform)
            .subscribe(StatusResourceObserver(loginLiveData))
    }

    fun loginByPhone(phoneNumber: String, verificationCode: String) {
        repository.loginByPhone(phoneNumber, verificationCode)
            .subscribe(StatusResourceObserver(loginLiveData))
    }

    val logoutLiveData by lazy { StatusDataLiveData<Any>() }

    /**
     * Logout status goes to its own LiveData, kept apart from login results.
     */
    fun logout() {
        repository.logout().subscribe(StatusResourceObserver(logoutLiveData))
    }
}
