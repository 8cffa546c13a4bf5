/*
 * Loads and saves the user's matching preferences. getUserLikeSettings feeds settingBeanLiveData,
 * and setUserLikeSettings feeds setLiveData, each through a StatusResourceObserver over a
 * UserLikeRepository stream.
 */
package com.jaldatix.android.component_play.ui.game.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.repository.UserLikeRepository

class SoulMatchViewModel(private val userLikeRepository: UserLikeRepository) : BaseViewModel() {

    val settingBeanLiveData: StatusDataLiveData<UserLikeSettingBean> by lazy {
        StatusDataLiveData<UserLikeSettingBean>()
    }
    val setLiveData: StatusDataLiveData<Any> by lazy {
        StatusDataLiveData<Any>()
    }

    fun getUserLikeSettings() {
        userLikeRepository.getSettings().subscribe(StatusResourceObserver(settingBeanLiveData))
    }

    /**
     * Passes gender and both age bounds straight to the repository; nothing here checks ranges or
     * that minAge is at most maxAge.
     */
    fun setUserLikeSettings(gender: Int, minAge: Int, maxAge: Int) {
        userLikeRepository.setSettings(gender,minAge,maxAge).subscribe(StatusResourceObserver(setLiveData))
    }
}
