/*
 * Provides transformers, applied with compose, that run upstream work on RxJava's io pool and
 * deliver every signal on the Android main thread; each call returns a new transformer.
 */
package com.jaldatix.android.baselibrary.utils

import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 线程切换：在io线程订阅，在主线程接收
 */
object SchedulersUtil {

    fun <T> applySchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun <T> applyFlowableSchedulers(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
