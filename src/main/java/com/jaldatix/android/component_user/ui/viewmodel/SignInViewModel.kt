/*
 * Drives the sign-in screen with four calls to SignInRepository: the current sign-in month list,
 * the user's signed days this month, a sign-in and a mend sign-in. Each call takes no arguments.
 * Each call subscribes a StatusResourceObserver to the repository stream, bound to its own lazily
 * created LiveData.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.sign.SignInListBean
import com.jaldatix.android.commonlibrary.bean.sign.SignInNumberBean
import com.jaldatix.android.commonlibrary.repository.SignInRepository

class SignInViewModel(private val signInRepository: SignInRepository) : BaseViewModel() {
    /**
     * Only the month list arrives wrapped in BaseListBean. The other three results share the
     * SignInNumberBean type but keep separate LiveData, so a sign-in result never overwrites a
     * mend sign-in result.
     */
    val getCurrentSignInListLD by lazy { StatusDataLiveData<BaseListBean<List<SignInListBean>>>() }
    val getUserCurrentSignInDayLD by lazy { StatusDataLiveData<SignInNumberBean>() }
    val userSignInLD by lazy { StatusDataLiveData<SignInNumberBean>() }
    val userMendSignInLD by lazy { StatusDataLiveData<SignInNumberBean>() }

    /**
     * 获取当前签到月份
     */
    fun getCurrentSignInList() {
        signInRepository.getCurrentSignInList()
            .subscribe(StatusResourceObserver(getCurrentSignInListLD))
    }

    /**
     * 获取用户当前月份签到天数
     */
    fun getUserCurrentSignInDay() {
        signInRepository.getUserCurrentSignInDay()
            .subscribe(StatusResourceObserver(getUserCurrentSignInDayLD))
    }

    /**
     * 用户签到
     */
    fun userSignIn() {
        signInRepository.userSignIn()
            .subscribe(StatusResourceObserver(userSignInLD))
    }

    /**
     * 用户补签
     */
    fun userMendSignIn() {
        signInRepository.userMendSignIn()
            .subscribe(StatusResourceObserver(userMendSignInLD))
    }
}
