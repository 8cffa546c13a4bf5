package com.jaldatix.android.baselibrary.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 全局网络请求处理：请求发出前与结果返回后各调用一次，由RequestIntercept驱动
 */
interface GlobeHttpHandler {
    /**
     * Returns the request to send, either the given one or a changed copy (for example with headers added).
     */
    fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request

    /**
     * httpResult is the response body read as text; the returned response is what the caller gets.
     */
    fun onHttpResultResponse(httpResult: String, chain: Interceptor.Chain, response: Response): Response
}
