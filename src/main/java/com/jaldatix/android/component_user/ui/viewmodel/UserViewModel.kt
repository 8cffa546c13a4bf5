/*
 * Sends user-profile, photo-album, privacy and location requests to UserRepository, with one
 * view-model method per request. Each method passes its arguments to the matching repository call
 * and subscribes a StatusResourceObserver wrapped around one of the StatusDataLiveData fields. The
 * fields are lazy, so each LiveData is created on first access, whether a screen observes it first
 * or a method subscribes into it first. getUserInfo and updateUserInfo share userInfoLiveData, so
 * an observer of that field cannot tell which call produced a value. Only getNearByUsers reshapes
 * the repository result before it reaches its field.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseListResultBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.album.MyAlbumBean
import com.jaldatix.android.commonlibrary.bean.personal.LocationStateBean
import com.jaldatix.android.commonlibrary.bean.personal.NearUserBean
import com.jaldatix.android.commonlibrary.bean.personal.RecommendBioBean
import com.jaldatix.android.commonlibrary.bean.personal.UserPrivacyBean
import com.jaldatix.android.commonlibrary.bean.personal.ViewMyInfoBean
import com.jaldatix.android.component_user.repository.UserRepository

/**
 * The repository comes in through the constructor, so whoever creates this view model chooses the
 * UserRepository that every method calls.
 */
class UserViewModel(private val repository: UserRepository) : BaseViewModel() {

    /**
     * The two album fields hold different wrappers. Additions arrive as BaseListResultBean and
     * paged reads as BaseListBean, each around an ArrayList of MyAlbumBean.
     */
    val addUserPhotoLD by lazy { StatusDataLiveData<BaseListResultBean<ArrayList<MyAlbumBean>>>() }
    val deleteUserPhotosLD by lazy { StatusDataLiveData<Any>() }
    val photoByPageLd by lazy { StatusDataLiveData<BaseListBean<ArrayList<MyAlbumBean>>>() }
    /**
     * Both getUserInfo and updateUserInfo write to this field.
     */
    val userInfoLiveData by lazy { StatusDataLiveData<UserBean>() }
    /**
     * Kept apart from userInfoLiveData, so fillUserInfo results never mix with reads or updates.
     */
    val fillLiveData by lazy { StatusDataLiveData<UserBean>() }
    val nearByUsersLD by lazy { StatusDataLiveData<List<NearUserBean>>() }
    val userInfoByIdOrPhoneLD by lazy { StatusDataLiveData<NearUserBean>() }
    val viewMyInfoLD by lazy {StatusDataLiveData<ViewMyInfoBean>()}
    val recommendBioLD by lazy { StatusDataLiveData<BaseListBean<List<RecommendBioBean>>>() }
    val viewUserPrivacyLD by lazy { StatusDataLiveData<BaseListBean<List<UserPrivacyBean>>>() }
    /**
     * This field and the other two location fields typed Any carry no typed payload to their
     * observers.
     */
    val privacyLD by lazy { StatusDataLiveData<Any>() }
    val clearLongitudeAndLatitudeLD by lazy { StatusDataLiveData<Any>() }
    val whetherClearLocationLD by lazy { StatusDataLiveData<LocationStateBean>() }
    val updateLongitudeAndLatitudeLD by lazy { StatusDataLiveData<Any>() }

    /**
     * urlList is a single String that goes to the repository unchanged.
     */
    fun addUserPhotos(
        urlList: String
    ) {
        repository
            .addUserPhotos(
                urlList
            )
            .subscribe(StatusResourceObserver(addUserPhotoLD))
    }

    fun deleteUserPhotos(urlList: String) {
        repository
            .deleteUserPhotos(urlList)
            .subscribe(StatusResourceObserver(deleteUserPhotosLD))
    }

    /**
     * Every argument has a default. A bare call sends userId and lastId as null and size as 200.
     */
    fun getUserPhotoByPage(userId: Long? = null, lastId: Long? = null, size: Int = 200) {
        repository
            .getUserPhotoByPage(userId, lastId, size)
            .subscribe(StatusResourceObserver(photoByPageLd))
    }

    fun getUserInfo(userId: Long?) {
        repository
            .getUserInfo(userId)
            .subscribe(StatusResourceObserver(userInfoLiveData))
    }

    /**
     * Only userName, gender and avatarUrl are required. The other five parameters default to null
     * and go to the repository as null. The result lands in userInfoLiveData, the same field
     * getUserInfo fills.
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
    ) {
        repository
            .updateUserInfo(userName, gender, avatarUrl, birthday, bio, cityCode, lng, lat)
            .subscribe(StatusResourceObserver(userInfoLiveData))
    }

    /**
     * Unlike updateUserInfo, gender is a String here and birthday is required.
     */
    fun fillUserInfo(userName: String, gender: String, avatarUrl: String, birthday: String) {
        repository
            .fillUserInfo(userName, gender, avatarUrl, birthday)
            .subscribe(StatusResourceObserver(fillLiveData))
    }

    fun getNearByUsers(lng: Double, lat: Double, size: Int = 20) {
        // The response is mapped to its list field, and a null list becomes an empty one. For
        // example, a response whose list is null reaches nearByUsersLD as an empty List instead of
        // a wrapper. size defaults to 20.
        repository
            .getNearByUsers(lng, lat, size)
            .map { it.list ?: listOf() }
            .subscribe(StatusResourceObserver(nearByUsersLD))
    }

    fun getUserInfoByUserIdOrMobile(targetId: String) {
        repository
            .getUserInfoByUserIdOrMobile(targetId)
            .subscribe(StatusResourceObserver(userInfoByIdOrPhoneLD))
    }

    /**
     * 我的详细信息查看
     */
    fun viewMyInfo() {
        repository.viewMyInfo().subscribe(StatusResourceObserver(viewMyInfoLD))
    }

    /**
     * 生成推荐简介
     */
    fun getRandomRecommendBio() {
        repository.getRandomRecommendBio().subscribe(StatusResourceObserver(recommendBioLD))
    }

    /**
     * 查看我的隐私设置
     */
    fun viewUserPrivacy() {
        repository.viewUserPrivacy().subscribe(StatusResourceObserver(viewUserPrivacyLD))
    }

    /**
     * 更新隐私设置
     */
    fun privacy(type: Int, isOpen: Int) {
        // type and isOpen go to the repository as given. No range check is made here.
        repository.privacy(type, isOpen).subscribe(StatusResourceObserver(privacyLD))
    }

    /**
     * 清除位置
     */
    fun clearLongitudeAndLatitude() {
        repository.clearLongitudeAndLatitude().subscribe(StatusResourceObserver(clearLongitudeAndLatitudeLD))
    }

    /**
     * 是否清除位置
     */
    fun whetherClearLocation() {
        repository.whetherClearLocation().subscribe(StatusResourceObserver(whetherClearLocationLD))
    }

    /**
     * 更新经纬度
     */
    fun updateLongitudeAndLatitude(lng: Double, lat: Double, cityCode: String) {
        // Unlike getNearByUsers, this call also requires a cityCode, which is sent together with
        // the coordinates.
        repository.updateLongitudeAndLatitude(lng, lat, cityCode).subscribe(StatusResourceObserver(updateLongitudeAndLatitudeLD))
    }

}
