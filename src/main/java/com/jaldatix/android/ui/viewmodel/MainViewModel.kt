/*
 * Connects view-layer requests to the user, follow, inventory and message repositories, and
 * exposes each outcome through its own StatusDataLiveData field. Each public method calls one
 * repository method and subscribes to the returned stream with a StatusResourceObserver built
 * around the matching field. Callers start a request through a method and read the result by
 * observing that field. Apart from the timestamp that throttles the unread like-and-comment count
 * request, the class keeps no mutable state, and its methods need no particular call order.
 */
package com.jaldatix.android.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.config.SysConfigListBean
import com.jaldatix.android.commonlibrary.bean.follow.FollowRedBean
import com.jaldatix.android.commonlibrary.bean.message.LaudAndCommentNumberBean
import com.jaldatix.android.commonlibrary.bean.personal.UserPrivacyBean
import com.jaldatix.android.commonlibrary.bean.personal.ViewMyInfoBean
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.component_user.repository.UserRepository

class MainViewModel(private val userRepository: UserRepository, private val followRepository: FollowRepository, private val inventoryRepository: InventoryRepository,private val messageRepository: MessageRepository) : BaseViewModel() {
    /**
     * Every field is lazy, so its LiveData is created the first time a view reads it or its
     * request method builds the observer, whichever comes first.
     */
    val viewMyInfoLD: StatusDataLiveData<ViewMyInfoBean> by lazy { StatusDataLiveData<ViewMyInfoBean>() }
    val uploadPushDeviceIdLiveData: StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }
    val redDotAmoutLiveData: StatusDataLiveData<FollowRedBean> by lazy { StatusDataLiveData<FollowRedBean>() }
    val giftListD: StatusDataLiveData<BaseListBean<List<GiftInventoryBean>>> by lazy { StatusDataLiveData<BaseListBean<List<GiftInventoryBean>>>() }
    val viewUserPrivacyLD: StatusDataLiveData<BaseListBean<List<UserPrivacyBean>>> by lazy { StatusDataLiveData<BaseListBean<List<UserPrivacyBean>>>() }
    val userInfoLiveData: StatusDataLiveData<UserBean> by lazy { StatusDataLiveData<UserBean>() }
    val messageCommentNumberLiveData: StatusDataLiveData<LaudAndCommentNumberBean> by lazy { StatusDataLiveData<LaudAndCommentNumberBean>() }
    val updateLongitudeAndLatitudeLD: StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }
    val getSysConfigListLD: StatusDataLiveData<SysConfigListBean> by lazy { StatusDataLiveData<SysConfigListBean>() }
    /**
     * Holds the currentTimeMillis value of the last unread-count request that was actually sent.
     * Its starting value of 0 lets the first call through.
     */
    private var numberTimer=0L

    val privacyLD: StatusDataLiveData<Any> by lazy { StatusDataLiveData<Any>() }


    fun viewMyInfo() {
        userRepository.viewMyInfo().subscribe(StatusResourceObserver(viewMyInfoLD))
    }

    fun uploadPushDeviceId(deviceId: String) {
        userRepository.uploadPushDeviceId(deviceId).subscribe(StatusResourceObserver(uploadPushDeviceIdLiveData))
    }
    fun getRedDotAmount(){
        followRepository.getRedDotAmount().subscribe(StatusResourceObserver(redDotAmoutLiveData))
    }

    fun getGiftList(){
        inventoryRepository.getGiftList().subscribe(StatusResourceObserver(giftListD))
    }

    fun viewUserPrivacy(){
        userRepository.viewUserPrivacy().subscribe(StatusResourceObserver(viewUserPrivacyLD))
    }

    /**
     * The optional profile fields default to null and go to the repository unchanged, in the same
     * order as they are declared here.
     */
    fun updateUserInfo(
        userName: String,
        gender: Int,
        avatarUrl: String,
        birthday: String? = null,
        bio: String? = null,
        cityCode: String? = null,
        lng: Double? = null,
        lat: Double? = null
    ){
        userRepository.updateUserInfo(userName, gender, avatarUrl, birthday, bio, cityCode, lng, lat).subscribe(
            StatusResourceObserver(userInfoLiveData)
        )
    }

    fun getNotReadLaudAndCommentMsgNum(){
        // Ignore calls made within 200 ms of the previous request
        if (System.currentTimeMillis()-numberTimer>=200){
            // The time is recorded when the request is sent, not when it completes. For example,
            // with a stamp of 1000, a call at 1150 gives 150 and is skipped, while a call at 1200
            // gives 200 and is sent.
            numberTimer=System.currentTimeMillis()
            messageRepository.getNotReadLaudAndCommentMsgNum().subscribe(StatusResourceObserver(messageCommentNumberLiveData))
        }

    }

    fun updateLongitudeAndLatitude(
        lng: Double,
        lat: Double,
        cityCode: String
    ){
        userRepository.updateLongitudeAndLatitude(lng,lat,cityCode).subscribe(StatusResourceObserver(updateLongitudeAndLatitudeLD))
    }

    fun getSysConfigList(){
        userRepository.getSysConfigList().subscribe(StatusResourceObserver(getSysConfigListLD))
    }

    /**
     * Results for every type value arrive in the single privacyLD, so an observer cannot tell from
     * the field alone which type a response belongs to.
     */
    fun privacy(type: Int, isOpen: Int){
        userRepository.privacy(type, isOpen).subscribe(StatusResourceObserver(privacyLD))
    }
}
