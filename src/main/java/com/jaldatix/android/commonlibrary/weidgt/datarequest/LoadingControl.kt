/*
 * Contract for showing and hiding a loading indicator, driven by WithLoadingObserver as request
 * status changes.
 */
package com.jaldatix.android.commonlibrary.weidgt.datarequest

interface LoadingControl {
    /**
     * 显示加载框
     */
    fun showLoading()

    /**
     * 隐藏加载框
     */
    fun hideLoading()

}
