/*
 * Single Retrofit endpoint that fetches a RongCloud token for instant messaging, sent as a POST
 * with no form fields.
 */
package com.jaldatix.android.commonlibrary.repository.service

import com.jaldatix.android.baselibrary.http.response.BaseResponse
import com.jaldatix.android.commonlibrary.bean.im.ImBean

import io.reactivex.Observable

import retrofit2.http.POST

interface ImService {

    @POST("api/im/getRongcloudToken")
    fun getRongcloudToken(): Observable<BaseResponse<ImBean>>

}
