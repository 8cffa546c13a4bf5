/*
 * Exposes one lazily created status LiveData and a call that asks UserRepository for random
 * recommended bios. The results and their status reach the UI through recommendBioLD.
 */
package com.jaldatix.android.component_play.ui.home.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.personal.RecommendBioBean
import com.jaldatix.android.component_user.repository.UserRepository

class BioViewModel(private val repository: UserRepository) : BaseViewModel() {

    // 组合背景
    val recommendBioLD: StatusDataLiveData<BaseListBean<List<RecommendBioBean>>> by lazy { StatusDataLiveData() }

    /**
     * 获取随机组合背景
     */
    fun getRandomRecommendBio() {
        // Asks for 3 entries. Each call starts a new subscription, and every result lands in the
        // same recommendBioLD.
        repository.getRandomRecommendBio(3).subscribe(StatusResourceObserver(recommendBioLD))
    }


}
