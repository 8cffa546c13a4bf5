/*
 * Exposes follow actions to the UI by subscribing a StatusResourceObserver, bound to that action's
 * own live data, to each repository request. Observers of createLiveData and myFollowLiveData then
 * receive the results of create and getMyFollowList.
 */
package com.jaldatix.android.component_play

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.repository.FollowRepository

class FollowViewModel(private val followRepository: FollowRepository):BaseViewModel(){


    /**
     * Lazy creation makes this exist on first read, whether by an observer or by create.
     */
    val createLiveData: StatusDataLiveData<Any> by lazy {
        StatusDataLiveData<Any>()
    }
    fun create(userId:Long){
        followRepository.create(userId).subscribe(StatusResourceObserver(createLiveData))
    }


    val myFollowLiveData:StatusDataLiveData<BaseListBean<ArrayList<FollowBean>>> by lazy {
        StatusDataLiveData<BaseListBean<ArrayList<FollowBean>>>()
    }
    /**
     * Every page reports into the same myFollowLiveData.
     */
    fun getMyFollowList(page:Int){
        followRepository.getMyFollowList(page).subscribe(StatusResourceObserver(myFollowLiveData))
    }

}
