/*
 * Extension functions that attach a WithLoadingObserver to a StatusDataLiveData, so callers pass
 * per-status lambdas instead of writing an Observer. observe is the variant without an indicator
 * and delegates to observeWithLoading with a null LoadingControl. The JvmName annotation fixes the
 * Java class name for these top-level functions.
 */
@file:JvmName("StatusLiveDataExKt")

package com.jaldatix.android.commonlibrary.weidgt.datarequest

import android.arch.lifecycle.LifecycleOwner

import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData

/**
 * Only success is required. Every other callback defaults to null and is skipped when its status
 * arrives. Delivery follows the owner's lifecycle, as with any LiveData.observe call.
 */
fun <T> StatusDataLiveData<T>.observeWithLoading(
    owner: LifecycleOwner,
    loadingControl: LoadingControl? = null,
    success: (T) -> Unit,
    empty: (() -> Unit)? = null,
    start: (() -> Unit)? = null,
    complete: (() -> Unit)? = null,
    failure: ((Throwable) -> Unit)? = null,
    serverError: ((Int, String) -> Unit)? = null,
    networkError: (() -> Unit)? = null
) {
    this.observe(
        owner,
        WithLoadingObserver(
            success,
            loadingControl,
            empty,
            start,
            complete,
            failure,
            serverError,
            networkError
        )
    )

}

fun <T> StatusDataLiveData<T>.observe(
    owner: LifecycleOwner,
    success: (T) -> Unit,
    empty: (() -> Unit)? = null,
    start: (() -> Unit)? = null,
    complete: (() -> Unit)? = null,
    failure: ((Throwable) -> Unit)? = null,
    serverError: ((Int, String) -> Unit)? = null,
    networkError: (() -> Unit)? = null
) {
    // Arguments are positional, so they must stay in observeWithLoading's parameter order. The
    // null fills loadingControl, so no indicator is shown.
    this.observeWithLoading(
        owner,
        null,
        success,
        empty,
        start,
        complete,
        failure,
        serverError,
        networkError
    )

}
