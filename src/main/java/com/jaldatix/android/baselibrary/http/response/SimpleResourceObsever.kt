/*
 * Forwards each emitted item to an optional success callback and each error to an optional failure
 * callback.
 */
package com.jaldatix.android.baselibrary.http.response

import io.reactivex.observers.ResourceObserver

/**
 * 描术: 极简数据流观察者
 */
class SimpleResourceObsever<T>(
    private val success: ((t: T) -> Unit)?,
    private val failure: ((e: Throwable) -> Unit)? = null
) : ResourceObserver<T>() {

    /**
     * Completion is ignored.
     */
    override fun onComplete() {

    }

    override fun onNext(t: T) {
        success?.invoke(t)
    }

    override fun onError(e: Throwable) {
        // With no failure callback, errors are dropped.
        failure?.invoke(e)
    }

}
