package com.jaldatix.android.baselibrary.http.response

import android.arch.lifecycle.MediatorLiveData

/**
 * 操作 业务 布局使用
 */
class StatusDataLiveData<T> : MediatorLiveData<StatusData<out T>>() {

}
