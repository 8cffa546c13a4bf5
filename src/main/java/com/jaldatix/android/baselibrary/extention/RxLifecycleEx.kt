/*
 * Binds each RxJava stream type to an Android LifecycleOwner through AutoDispose and returns a
 * subscribe proxy whose subscription the owner's lifecycle disposes. The five overloads differ
 * only in proxy type. With the default AndroidLifecycleScopeProvider, disposal happens at the
 * event opposite the owner's state at subscribe time, so subscribing in onStart disposes at
 * onStop.
 */
package com.jaldatix.android.baselibrary.extention

import android.arch.lifecycle.LifecycleOwner
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.CompletableSubscribeProxy
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.MaybeSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.SingleSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T> Observable<T>.bindLifecycle(lifecycleOwner: LifecycleOwner): ObservableSubscribeProxy<T> {
    return `as`(autoDisposable(from(lifecycleOwner)))
}

fun <T> Flowable<T>.bindLifecycle(lifecycleOwner: LifecycleOwner): FlowableSubscribeProxy<T> {
    return `as`(autoDisposable(from(lifecycleOwner)))
}

fun <T> Single<T>.bindLifecycle(lifecycleOwner: LifecycleOwner): SingleSubscribeProxy<T> {
    return `as`(autoDisposable(from(lifecycleOwner)))
}

fun <T> Maybe<T>.bindLifecycle(lifecycleOwner: LifecycleOwner): MaybeSubscribeProxy<T> {
    return `as`(autoDisposable(from(lifecycleOwner)))
}

fun Completable.bindLifecycle(lifecycleOwner: LifecycleOwner): CompletableSubscribeProxy {
    // Completable has no item type to infer from, so the type argument is given explicitly.
    return `as`(autoDisposable<Unit>(from(lifecycleOwner)))
}
