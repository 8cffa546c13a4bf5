/*
 * Declares the Retrofit endpoints for the signed-in user's profile and settings. These cover
 * privacy switches, reading and editing profile data, the photo album, random bio suggestions,
 * system config, nearby users, location upload and clearing, and the push device id. Each method
 * maps to one POST and returns an Observable of BaseResponse, so the request runs only on
 * subscription. Callers then unwrap the payload, which several methods mark as nullable.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseListResultBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.album.MyAlbumBean
import com.jaldatix.android.commonlibrary.bean.config.SysConfigListBean
import com.jaldatix.android.commonlibrary.bean.personal.LocationStateBean
import com.jaldatix.android.commonlibrary.bean.personal.NearUserBean
import com.jaldatix.android.commonlibrary.bean.personal.RecommendBioBean
import com.jaldatix.android.commonlibrary.bean.personal.UserPrivacyBean
import com.jaldatix.android.commonlibrary.bean.personal.ViewMyInfoBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserService {
    /**
     *  修改用户通用设置
     * type： 隐私设置类型 1.允许用户给自己打招呼，2，显示距离信息，3显示城市信息
     * isOpen: 是否打开 1开启，0关闭
     */
    @FormUrlEncoded
    @POST("/api/setting/privacy")
    fun privacy(@Field("type") type: Int, @Field("isOpen") isOpen: Int): Observable<BaseResponse<Any?>>

    /**
     *  设置用户个人基本信息
     */
    @FormUrlEncoded
    @POST("/api/personal/updateUserInfo")
    fun updateUserInfo(@FieldMap paramsMap: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<UserBean?>>

    /**
     * 根据用户id或手机号获取用户数据
     */
    @FormUrlEncoded
    @POST("/api/personal/getUserInfoByUserIdOrMobile")
    fun getUserInfoByUserIdOrMobile(@Field("targetId") targetID: String): Observable<BaseResponse<NearUserBean>>

    /**
     *  获取系统的配置
     * 固定语音文字聊天tab名称
     */
    @POST("/api/sysConfig/getSysConfigList")
    fun getSysConfigList(): Observable<BaseResponse<SysConfigListBean?>>

    /**
     * 获取用户自己的隐私设置
     */
    @POST("/api/setting/viewUserPrivacy")
    fun viewUserPrivacy(): Observable<BaseResponse<BaseListBean<List<UserPrivacyBean>>>>


    /**
     * 获取用户信息
     * userId() 不传值样返回自己的信息
     */
    @FormUrlEncoded
    @POST("/api/personal/getUserInfo")
    fun getUserInfo(@Field("userId") userId: Long?): Observable<BaseResponse<UserBean?>>


    /**
     * 填写用户个人基本信息
     * userName,gender,avatarUrl,birthday
     */
    @FormUrlEncoded
    @POST("/api/personal/updateUserInfo")
    fun fillUserInfo(@Field("userName") userName: String, @Field("gender") gender: String, @Field("avatarUrl") avatarUrl: String, @Field("birthday") birthday: String): Observable<BaseResponse<UserBean?>>

    /**
     * 获取随机推荐个性签名
     * size
     */
    @FormUrlEncoded
    @POST("/api/personal/getRandomRecommendBio")
    fun getRandomRecommendBio(@Field("size") size: Int): Observable<BaseResponse<BaseListBean<List<RecommendBioBean>>>>


    /**
     * 获取用户相册
     */
    @FormUrlEncoded
    @POST("/api/personal/getUserPhotoByPage")
    fun getUserPhotoByPage(@FieldMap paramsMap: Map<String, @JvmSuppressWildcards Any?>): Observable<BaseResponse<BaseListBean<ArrayList<MyAlbumBean>>>>


    /**
     * 添加用户相册图片
     */
    @FormUrlEncoded
    @POST("/api/personal/addUserPhotos")
    fun addUserPhotos(@Field("urlList") urlLIst: String): Observable<BaseResponse<BaseListResultBean<ArrayList<MyAlbumBean>>>>

    /**
     * 删除相册图片
     */
    @FormUrlEncoded
    @POST("/api/personal/deleteUserPhotos")
    fun deleteUserPhotos(@Field("idList") idList: String): Observable<BaseResponse<Any?>>

    /**
     * 查看个人页面
     */
    @POST("/api/personal/viewMyInfo")
    fun viewMyInfo(): Observable<BaseResponse<ViewMyInfoBean?>>

    /**
     * 附近的人  获取 N 条附近的人
     * lng 经度, lat  纬度 ,size 要拉取的条数
     */
    @FormUrlEncoded
    @POST("/api/personal/getNearByUsers")
    fun getNearByUsers(@Field("longitude") lng: Double, @Field("latitude") lat: Double, @Field("size") size: Int): Observable<BaseResponse<BaseListBean<ArrayList<NearUserBean>>>>

    /**
     * 用户上传经纬度
     * lng 经度 lat 纬度 city 城市区划代码
     */
    @FormUrlEncoded
    @POST("/api/personal/updateLongitudeAndLatitude")
    fun updateLongitudeAndLatitude(@Field("longitude") lng: Double, @Field("latitude") lat: Double, @Field("cityCode") city: String): Observable<BaseResponse<Any?>>

    /**
     * 用户清除经纬度 (在个人界面开启了清除位置开关时需要清除自己的经纬度)
     */
    @POST("api/personal/clearLongitudeAndLatitude")
    fun clearLongitudeAndLatitude(): Observable<BaseResponse<Any?>>

    /**
     *  用户查看 是否需要清除位置（用户查看自己的 个人信息的时候 后台会给返回一个状态值）
     */
    @POST("/api/personal/whetherClearLocation")
    fun whetherClearLocation(): Observable<BaseResponse<LocationStateBean?>>

    /**
     * 上传用户推送设备id
     */
    @FormUrlEncoded
    @POST("api/personal/uploadPushDeviceId")
    fun uploadPushDeviceId(@Field("deviceId") deviceId: String): Observable<BaseResponse<Any?>>
}
