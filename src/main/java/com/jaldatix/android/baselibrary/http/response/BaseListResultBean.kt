package com.jaldatix.android.baselibrary.http.response

/**
 * 描术: 列表请求返回
 */
data class BaseListResultBean<T>(
    val totalCount: Int,
    val result: T
)
