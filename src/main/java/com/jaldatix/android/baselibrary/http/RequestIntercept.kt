/*
 * Runs every OkHttp call through a GlobeHttpHandler in a fixed order. The handler may rewrite the
 * request, then the call proceeds, then the handler sees the body text and may replace the
 * response.
 */
package com.jaldatix.android.baselibrary.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求拦截器：把每个请求与结果交给GlobeHttpHandler处理
 */
class RequestIntercept(private val handler: GlobeHttpHandler) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = handler.onHttpRequestBefore(chain, chain.request())
        val response = chain.proceed(request)
        // peekBody copies the body, so the response body is still unread for Retrofit.
        val result = response.peekBody(Long.MAX_VALUE).string()
        return handler.onHttpResultResponse(result, chain, response)
    }
}
