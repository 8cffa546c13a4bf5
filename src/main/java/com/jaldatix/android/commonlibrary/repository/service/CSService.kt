/*
 * Single Retrofit endpoint that files a report against a target id, with the kind of report given
 * as an integer type.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CSService {
    @FormUrlEncoded
    @POST("/api/cs/releaseReport")
    fun releaseReport(@Field("targetId") targetId: Long,
                      @Field("type") type: Int): Observable<BaseResponse<Any>>
}
