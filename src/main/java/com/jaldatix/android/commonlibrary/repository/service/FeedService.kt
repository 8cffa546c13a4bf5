/*
 * Retrofit endpoints for feed posts: publishing, fetching square, per-user and per-city pages,
 * reading one post, lauding and deleting. Each call is a form-encoded POST returning an RxJava
 * Observable of BaseResponse, and the listing calls wrap their FeedBean lists in BaseListBean.
 * Nullable parameters let one method cover several kinds of request, because Retrofit leaves null
 * fields out of the form body.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.feed.LaudResultBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FeedService {
    /**
     * Media details are flattened into dotted form names such as audio.url and video.width; any
     * null argument is left out, so a text-only post sends none of them. Longitude and latitude
     * are Double here but Float in the listing calls.
     */
    @FormUrlEncoded
    @POST("/api/feed/release")
    fun release(@Field("feedContent") feedContent: String?,
                @Field("type") type: Int,
                @Field("topicId") topicId: Long?,
                @Field("cityCode") cityCode: String?,
                @Field("longitude") longitude: Double?,
                @Field("latitude") latitude: Double?,
                @Field("picUrls") picUrls: String?,
                @Field("audio.url") audioUrl: String?,
                @Field("audio.duration") audioDuration: Long?,
                @Field("video.url") videoUrl: String?,
                @Field("video.duration") videoDuration: Long?,
                @Field("video.width") videoWidth: Float?,
                @Field("video.height") videoHeight: Float?): Observable<BaseResponse<FeedBean>>

    /**
     * A null topicId, lastTime, longitude or latitude is omitted from the request instead of being
     * sent empty.
     */
    @FormUrlEncoded
    @POST("/api/feed/squareFeeds")
    fun squareFeeds(@Field("topicId") topicId: Long?,
                    @Field("lastTime") lastTime: Long?,
                    @Field("longitude") longitude: Float?,
                    @Field("latitude") latitude: Float?): Observable<BaseResponse<BaseListBean<List<FeedBean>>>>

    /**
     * Combines required page and size with an optional lastTime; any null among lastTime,
     * longitude and latitude is not sent.
     */
    @FormUrlEncoded
    @POST("/api/feed/pageByUser")
    fun pageByUser(@Field("userId") userId: Long,
                   @Field("page") page: Int,
                   @Field("size") size: Int,
                   @Field("lastTime") lastTime: Long?,
                   @Field("longitude") longitude: Float?,
                   @Field("latitude") latitude: Float?): Observable<BaseResponse<BaseListBean<List<FeedBean>>>>

    @FormUrlEncoded
    @POST("/api/feed/details")
    fun details(@Field("feedId") feedId: Long
    ): Observable<BaseResponse<FeedBean>>

    /**
     * Same shape as pageByUser, but keyed by a required cityCode string instead of a userId.
     */
    @FormUrlEncoded
    @POST("/api/feed/pageByCity")
    fun pageByCity(@Field("cityCode") cityCode: String,
                   @Field("page") page: Int,
                   @Field("size") size: Int,
                   @Field("lastTime") lastTime: Long?,
                   @Field("longitude") longitude: Float?,
                   @Field("latitude") latitude: Float?): Observable<BaseResponse<BaseListBean<List<FeedBean>>>>

    /**
     * The reply carries a LaudResultBean rather than an untyped body.
     */
    @FormUrlEncoded
    @POST("/api/feed/laud")
    fun laud(@Field("feedId") feedId: Long
    ): Observable<BaseResponse<LaudResultBean>>

    @FormUrlEncoded
    @POST("/api/feed/deleted")
    fun deleted(@Field("feedId") feedId: Long
    ): Observable<BaseResponse<Any>>
}
