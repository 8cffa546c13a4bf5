/*
 * Exposes profile, album, location, privacy and config calls over the UserRemoteDataSource held by
 * BaseRepositoryRemote. Most methods forward directly. The paging and profile-update calls first
 * build a LinkedHashMap of request parameters and leave out any nullable ones that are null.
 * viewUserPrivacy also writes the payment confirmation switch to the default MMKV store as each
 * response passes through.
 */
package com.jaldatix.android.component_user.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.commonlibrary.bean.album.MyAlbumBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.tencent.mmkv.MMKV

import io.reactivex.Observable

class UserRepository(userRemoteDataSource: UserRemoteDataSource) :
    BaseRepositoryRemote<UserRemoteDataSource>(userRemoteDataSource) {

    fun addUserPhotos(urlList: String) = remoteDataSource.addUserPhotos(urlList)
    fun deleteUserPhotos(urlList: String) = remoteDataSource.deleteUserPhotos(urlList)
    /**
     * userId and lastId are added only when non-null, while size is always sent. For example,
     * getUserPhotoByPage(lastId = 42) yields {lastId=42, size=20}, and with no arguments only
     * size=20 goes out.
     */
    fun getUserPhotoByPage(
        userId: Long? = null,
        lastId: Long? = null,
        size: Int = 20
    ): Observable<BaseListBean<ArrayList<MyAlbumBean>>> {
        val paramsMap = LinkedHashMap<String, Any>()
        userId?.let {
            paramsMap["userId"] = it
        }
        lastId?.let {
            paramsMap["lastId"] = it
        }
        paramsMap["size"] = size
        return remoteDataSource.getUserPhotoByPage(paramsMap)
    }

    fun getUserInfo(userId: Long?) = remoteDataSource.getUserInfo(userId)

    fun updateUserInfo(
        userName: String, gender: Int, avatarUrl: String,
        birthday: String? = null,
        bio: String? = null,
        cityCode: String? = null,
        lng: Double? = null,
        lat: Double? = null
    ): Observable<UserBean> {
        // userName, gender and avatarUrl are always sent and the optional fields are skipped when
        // null. Coordinates go out under userLong and userLat, not lng and lat.
        val paramsMap = LinkedHashMap<String, Any>()

        paramsMap["userName"] = userName
        paramsMap["gender"] = gender
        paramsMap["avatarUrl"] = avatarUrl
        birthday?.let {
            paramsMap["birthday"] = it
        }
        bio?.let {
            paramsMap["bio"] = it
        }
        cityCode?.let {
            paramsMap["cityCode"] = it
        }

        lng?.let {
            paramsMap["userLong"] = it
        }
        lat?.let {
            paramsMap["userLat"] = it
        }
        return remoteDataSource.updateUserInfo(paramsMap)
    }

    fun getNearByUsers(lng: Double, lat: Double, size: Int = 20) = remoteDataSource.getNearByUsers(lng, lat, size)

    fun getUserInfoByUserIdOrMobile(targetId: String) = remoteDataSource.getUserInfoByUserIdOrMobile(targetId)

    fun viewMyInfo() = remoteDataSource.viewMyInfo()

    fun getRandomRecommendBio(size: Int = 1) = remoteDataSource.getRandomRecommendBio(size)

    fun fillUserInfo(userName: String, gender: String, avatarUrl: String, birthday: String) =
        remoteDataSource.fillUserInfo(userName, gender, avatarUrl, birthday)

    fun viewUserPrivacy() =
        remoteDataSource.viewUserPrivacy().map {
            // A null list leaves the cached value untouched, and entries of other types are
            // ignored.
            it.list?.forEach { bean ->
                when (bean.type) {
                    // type 0: payment confirmation switch, cached locally
                    0 -> {
                        val mmkv = MMKV.defaultMMKV()
                        // Stores true only for isOpen == 1, so 0 or any other value stores false.
                        // If several type 0 entries arrive, the last one wins.
                        mmkv.encode("key_pay_confirm", bean.isOpen == 1)
                    }
                }
            }

            // The response is passed on unchanged after the cache write.
            it
        }


    fun privacy(type: Int, isOpen: Int) = remoteDataSource.privacy(type, isOpen)
    fun uploadPushDeviceId(deviceId: String) = remoteDataSource.uploadPushDeviceId(deviceId)
    fun clearLongitudeAndLatitude() = remoteDataSource.clearLongitudeAndLatitude()
    fun whetherClearLocation() = remoteDataSource.whetherClearLocation()
    fun updateLongitudeAndLatitude(lng: Double, lat: Double, cityCode: String) =
        remoteDataSource.updateLongitudeAndLatitude(lng, lat, cityCode)

    fun getSysConfigList() = remoteDataSource.getSysConfigList()

}
