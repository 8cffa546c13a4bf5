/*
 * Exposes user-related remote calls as RxJava Observables, covering album photos, profile data,
 * nearby users, privacy switches, location, the push device id and system configuration. Each
 * method forwards its arguments to one UserService instance and composes the stream with
 * RxGlobalHandleUtil.globalHandle(). getUserInfo and fillUserInfo also map each emitted UserBean
 * through UserManager, which may store it locally, and then emit it unchanged. Because Observables
 * are lazy, no request is sent and nothing is saved until a caller subscribes.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseListResultBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.album.MyAlbumBean
import com.jaldatix.android.commonlibrary.bean.config.SysConfigListBean
import com.jaldatix.android.commonlibrary.bean.personal.LocationStateBean
import com.jaldatix.android.commonlibrary.bean.personal.NearUserBean
import com.jaldatix.android.commonlibrary.bean.personal.RecommendBioBean
import com.jaldatix.android.commonlibrary.bean.personal.UserPrivacyBean
import com.jaldatix.android.commonlibrary.bean.personal.ViewMyInfoBean
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.UserService

import io.reactivex.Observable

class UserRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {


    /**
     * Obtained once, when the data source is constructed, and shared by every method below.
     */
    private val userService: UserService =
        manager.obtainRetrofitService(UserService::class.java)

    /**
     * urlList is a single String handed over as is; the same shape is used by deleteUserPhotos.
     */
    fun addUserPhotos(urlList: String): Observable<BaseListResultBean<ArrayList<MyAlbumBean>>> {
        return userService.addUserPhotos(urlList)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun deleteUserPhotos(urlList: String): Observable<Any> {
        return userService.deleteUserPhotos(urlList)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * The map is forwarded as given, so the paging keys and values come entirely from the caller.
     */
    fun getUserPhotoByPage(paramsMap: Map<String, Any>): Observable<BaseListBean<ArrayList<MyAlbumBean>>> {
        return userService.getUserPhotoByPage(paramsMap)
                .compose(RxGlobalHandleUtil.globalHandle())
    }


    /**
     * A null userId is still sent to the service, and the map step treats it the same as the
     * signed-in user's own id.
     */
    fun getUserInfo(userId: Long?): Observable<UserBean> {
        return userService.getUserInfo(userId)
                .compose(RxGlobalHandleUtil.globalHandle())
                .map {
                    // Only the signed-in user's own profile is stored: with a current id of 42, a
                    // request for 42 or for null saves the bean, while a request for 7 does not.
                    // Either way the bean is emitted unchanged, and the save runs for each item
                    // that reaches this map, once per subscription.
                    if (userId == null || userId == UserManager.getInstance().getUserID()) {
                        UserManager.getInstance().saveUser(it)
                    }
                    it
                }
    }

    fun updateUserInfo(paramsMap: Map<String, Any>): Observable<UserBean> {
        return userService.updateUserInfo(paramsMap)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * size defaults to 20 when omitted, and lng is passed before lat to match the service call.
     */
    fun getNearByUsers(lng: Double, lat: Double, size: Int = 20): Observable<BaseListBean<ArrayList<NearUserBean>>> {
        return userService.getNearByUsers(lng, lat, size)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getUserInfoByUserIdOrMobile(targetId: String): Observable<NearUserBean> {
        return userService.getUserInfoByUserIdOrMobile(targetId)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun viewMyInfo(): Observable<ViewMyInfoBean> {
        return userService.viewMyInfo()
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getRandomRecommendBio(size: Int): Observable<BaseListBean<List<RecommendBioBean>>> {
        return userService.getRandomRecommendBio(size)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun viewUserPrivacy(): Observable<BaseListBean<List<UserPrivacyBean>>> {
        return userService.viewUserPrivacy()
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun privacy(type: Int, isOpen: Int): Observable<Any> {
        return userService.privacy(type, isOpen)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun uploadPushDeviceId(deviceId: String): Observable<Any> {
        return userService.uploadPushDeviceId(deviceId)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun fillUserInfo(userName: String, gender: String, avatarUrl: String, birthday: String): Observable<UserBean> {
        return userService.fillUserInfo(userName, gender, avatarUrl, birthday)
                .compose(RxGlobalHandleUtil.globalHandle())
                .map {
                    // The bean is saved only when userId is above zero, so a response carrying
                    // userId 0 leaves the stored user as it was. The bean is still emitted
                    // downstream.
                    if (it.userId > 0) {
                        UserManager.getInstance().saveUser(it)
                    }
                    it
                }
    }

    fun clearLongitudeAndLatitude(): Observable<Any> {
        return userService.clearLongitudeAndLatitude()
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun whetherClearLocation(): Observable<LocationStateBean> {
        return userService.whetherClearLocation()
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * cityCode travels in the same request as the coordinates. Clearing the location and checking
     * whether it was cleared are separate calls, and nothing here orders them.
     */
    fun updateLongitudeAndLatitude(lng: Double, lat: Double, cityCode: String): Observable<Any> {
        return userService.updateLongitudeAndLatitude(lng, lat, cityCode)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getSysConfigList(): Observable<SysConfigListBean> {
        return userService.getSysConfigList()
                .compose(RxGlobalHandleUtil.globalHandle())
    }

}
