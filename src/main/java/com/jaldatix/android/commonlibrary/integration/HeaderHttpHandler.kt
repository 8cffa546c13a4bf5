/*
 * Attaches the stored bearer token to every outgoing request. It reads the token per request, so
 * login and logout apply to the very next call.
 */
package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.http.GlobeHttpHandler

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 统一设置请求头：the OAuth bearer token of the logged-in user (none before login, e.g. for the
 * login and SMS requests). Responses pass through unchanged.
 */
class HeaderHttpHandler : GlobeHttpHandler {

    override fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request {
        val builder = request.newBuilder()
        val token = UserManager.getInstance().getToken()
        if (!token.isNullOrEmpty()) {
            // header replaces any Authorization value already set; a token abc is sent as bearer
            // abc.
            builder.header("Authorization", "bearer $token")
        }
        return builder.build()
    }

    override fun onHttpResultResponse(httpResult: String, chain: Interceptor.Chain, response: Response): Response {
        return response
    }
}
