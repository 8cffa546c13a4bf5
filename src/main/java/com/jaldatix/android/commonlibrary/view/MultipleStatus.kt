package com.jaldatix.android.commonlibrary.view

/**
 * Internal, so MultipleStatusLayout (another file) can use it.
 */
internal enum class MultipleStatus {
    Idle,    //初始状态
    Loading, //加载状态
    Empty,   //空数据状态
    Error,   //错误状态
    NetworkError,
    Content; //内容状态
}
