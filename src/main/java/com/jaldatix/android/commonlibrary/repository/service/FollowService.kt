/*
 * Retrofit endpoints for two related areas: shielding other users (listing ids or full entries,
 * adding, removing, and checking the relation with one user) and following (fans, follows and
 * mutual follows by page, follow and unfollow, and red-dot counts). Calls without parameters are
 * plain POSTs; all the others are form-encoded.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.bean.follow.FollowRedBean
import com.jaldatix.android.commonlibrary.bean.follow.FollowResultBean
import com.jaldatix.android.commonlibrary.bean.im.ShieldBean
import com.jaldatix.android.commonlibrary.bean.im.ShieldingRelationBean
import com.jaldatix.android.commonlibrary.bean.im.UserShieldBean

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FollowService {
    /**
     * Returns only user ids, unlike getUserShieldingList, which returns ShieldBean entries.
     */
    @POST("/api/shielding/getShieldingUserIds")
    fun getShieldingUserIds(): Observable<BaseResponse<BaseListBean<List<Long>>>>

    @POST("/api/shielding/getUserShieldingList")
    fun getUserShieldingList(): Observable<BaseResponse<BaseListBean<List<ShieldBean>>>>

    /**
     * The Kotlin parameter id goes out as targetUserId, the same form name addUserShielding uses.
     */
    @FormUrlEncoded
    @POST("/api/shielding/removeUserShielding")
    fun removeUserShielding(@Field("targetUserId") id: Long): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("/api/shielding/getActiveShieldingRelation")
    fun getActiveShieldingRelation(@Field("userId") userId: Long):Observable<BaseResponse<ShieldingRelationBean>>

    @FormUrlEncoded
    @POST("/api/shielding/addUserShielding")
    fun addUserShielding(@Field("targetUserId") id: Long): Observable<BaseResponse<UserShieldBean>>

    @FormUrlEncoded
    @POST("/api/follow/getMyFansList")
    fun getMyFansList(@Field("page") page: Int,
                      @Field("size") size: Int): Observable<BaseResponse<BaseListBean<List<FollowBean>>>>

    /**
     * Unlike the fans and mutual lists, the payload is typed as java.util.ArrayList rather than
     * List.
     */
    @FormUrlEncoded
    @POST("/api/follow/getMyFollowList")
    fun getMyFollowList(@Field("page") page: Int,
                        @Field("size") size: Int): Observable<BaseResponse<BaseListBean<ArrayList<FollowBean>>>>

    /**
     * Its path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root; getRedDotAmount and delRedDot do the same.
     */
    @FormUrlEncoded
    @POST("api/follow/getMyMutualFollowList")
    fun getMyMutualFollowList(@Field("page") page: Int,
                              @Field("size") size: Int): Observable<BaseResponse<BaseListBean<List<FollowBean>>>>

    /**
     * create and delete both send the id as targetId and both answer with a FollowResultBean.
     */
    @FormUrlEncoded
    @POST("/api/follow/create")
    fun create(@Field("targetId") id: Long): Observable<BaseResponse<FollowResultBean>>

    @FormUrlEncoded
    @POST("/api/follow/delete")
    fun delete(@Field("targetId") id: Long): Observable<BaseResponse<FollowResultBean>>

    @POST("api/follow/getRedDotAmount")
    fun getRedDotAmount(): Observable<BaseResponse<FollowRedBean>>

    @FormUrlEncoded
    @POST("api/follow/delRedDot")
    fun delRedDot(@Field("relationship") relationship: Int): Observable<BaseResponse<Any>>
}
