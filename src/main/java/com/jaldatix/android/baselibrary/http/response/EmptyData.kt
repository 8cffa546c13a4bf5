package com.jaldatix.android.baselibrary.http.response

/**
 * 描术:返回空数据包
 */
class EmptyData
