/*
 * Fetches three paged follow lists (mutual follows, followed accounts, fans) from FollowRepository
 * and posts each to its own StatusDataLiveData through a StatusResourceObserver. Each list has its
 * own page counter and request flag. A refresh call resets the page to 1, a load-more call
 * increments it, and both then run that list's fetch. It also sends follow requests and, after
 * clearing red dots, publishes updated counts through FollowUpdateNumberGlobal.
 */
package com.jaldatix.android.component_message.ui.contact

import android.annotation.SuppressLint
import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.bean.message.FollowRedDotMessageBean
import com.jaldatix.android.commonlibrary.global.FollowUpdateNumberGlobal
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.utils.AppNumberCache

class FriendViewModel(private val followRepository: FollowRepository) : BaseViewModel() {
    /**
     * Page numbers start at 1, and each is changed only by its refresh or load-more method before
     * the fetch reads it.
     */
    var pageFriend = 1
    var pageMyFollow = 1
    var pageMyFans = 1

    /**
     * Set to true by each refresh and load-more call before its request starts.
     */
    var isRequestFriend = false
    var isRequestMyFollow = false
    var isRequestMyFans = false


    val friendLiveData by lazy {
        StatusDataLiveData<BaseListBean<List<FollowBean>>>()
    }

    val myFollowLiveData by lazy {
        StatusDataLiveData<BaseListBean<ArrayList<FollowBean>>>()
    }
    val myFansLiveData by lazy {
        StatusDataLiveData<BaseListBean<List<FollowBean>>>()
    }
    val createLiveData by lazy{
        StatusDataLiveData<Any>()
    }

    val delRedDotLiveData by lazy {
        StatusDataLiveData<Any>()
    }

    /**
     * Reads pageFriend at call time, so the page must be set first, as getFriendRefresh and
     * loadMoveFriend do.
     */
    private fun getMyMutualFollowList(){
        followRepository.getMyMutualFollowList(pageFriend).subscribe(StatusResourceObserver(friendLiveData))
    }

    fun getFriendRefresh() {
        pageFriend = 1
        isRequestFriend = true
        getMyMutualFollowList()
    }

    /**
     * Increments before fetching, so after a refresh (page 1) the first call requests page 2.
     */
    fun loadMoveFriend() {
        ++pageFriend
        isRequestFriend = true
        getMyMutualFollowList()
    }





    fun getMyFollowList(){
        // Follow results go to myFollowLiveData, not friendLiveData.
        followRepository.getMyFollowList(pageMyFollow).subscribe(StatusResourceObserver(myFollowLiveData))
    }

    fun getMyFollowRefresh() {
        pageMyFollow = 1
        isRequestMyFollow = true
        getMyFollowList()
    }

    fun loadMoveMyFollow() {
        ++pageMyFollow
        isRequestMyFollow = true
        getMyFollowList()
    }




    fun getMyFansList(){
        followRepository.getMyFansList(pageMyFans).subscribe(StatusResourceObserver(myFansLiveData))
    }
    fun getMyFansRefresh() {
        pageMyFans = 1
        isRequestMyFans = true
        getMyFansList()
    }

    fun loadMoveMyFans() {
        ++pageMyFans
        isRequestMyFans = true
        getMyFansList()
    }
    fun create(userId:Long){
        followRepository.create(userId).subscribe(StatusResourceObserver(createLiveData))
    }

    //删除小红点通知
    @SuppressLint("CheckResult")
    fun delRedDot(relationship: Int){
        // On success, rebuilds the counts from AppNumberCache, using 0 for fansRedDots when
        // relationship is 2 and 0 for mutualRedDots when it is 3; any other value keeps both.
        followRepository.delRedDot(relationship).subscribe({
            //数字处理
            val fllFollowBean = FollowRedDotMessageBean(if (relationship==2) 0 else AppNumberCache.fansRedDots,
                    if (relationship==3) 0 else AppNumberCache.mutualRedDots,
                    null,null,null)
            FollowUpdateNumberGlobal.setValue(fllFollowBean)
        },{})
    }
}
