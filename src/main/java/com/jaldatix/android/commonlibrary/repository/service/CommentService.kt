/*
 * Retrofit endpoints for a feed's comments: paged fetch, posting, single-comment detail and
 * deletion, all form-encoded POSTs returning RxJava Observables of BaseResponse.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentReleaseBean

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommentService {
    /**
     * The Kotlin parameter id is sent under the form name feedId, and results arrive one page at a
     * time inside a BaseListBean.
     */
    @FormUrlEncoded
    @POST("/api/comment/get")
    fun get(@Field("feedId") id: Long,
            @Field("page") page: Int): Observable<BaseResponse<BaseListBean<List<CommentBean>>>>

    /**
     * Retrofit omits a null commentId from the form body; a non-null one is sent alongside feedId
     * and content.
     */
    @FormUrlEncoded
    @POST("/api/comment/release")
    fun release(@Field("feedId") feedId: Long,
                @Field("content") content: String,
                @Field("commentId") commentId: Long?): Observable<BaseResponse<CommentReleaseBean>>

    @FormUrlEncoded
    @POST("/api/comment/details")
    fun details(@Field("id") id: Long): Observable<BaseResponse<CommentBean>>

    @FormUrlEncoded
    @POST("/api/comment/delete")
    fun delete(@Field("id") id: Long): Observable<BaseResponse<Any>>
}
