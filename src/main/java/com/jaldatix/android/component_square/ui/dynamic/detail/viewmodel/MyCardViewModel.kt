/*
 * Reads and saves the user's like-matching preferences through UserLikeRepository. Each call sends
 * its outcome through a StatusResourceObserver into its own lazily created StatusDataLiveData,
 * which the screen observes.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.repository.UserLikeRepository

class MyCardViewModel(private val userLikeRepository: UserLikeRepository) : BaseViewModel() {

    val settingBeanLiveData: StatusDataLiveData<UserLikeSettingBean> by lazy {
        StatusDataLiveData()
    }

    val setLiveData: StatusDataLiveData<Any> by lazy {
        StatusDataLiveData()
    }

    fun getUserLikeSettings() {
        userLikeRepository.getSettings()
            .subscribe(StatusResourceObserver(settingBeanLiveData))
    }

    /**
     * Gender and both age bounds are passed on unchanged; this method does not check their ranges
     * or whether minAge is at most maxAge.
     */
    fun setUserLikeSettings(gender: Int, minAge: Int, maxAge: Int) {
        userLikeRepository.setSettings(gender, minAge, maxAge)
            .subscribe(StatusResourceObserver(setLiveData))
    }
}
