/*
 * Lets an RxJava stream be bound to a LifecycleViewModel instead of a LifecycleOwner. Each of the
 * five overloads reads the view model's lifecycleOwner and, when it is present, hands off to the
 * matching LifecycleOwner overload in RxLifecycleEx.kt, returning its AutoDispose proxy. When the
 * owner is null, every overload throws the NullPointerException built by the private helper, so
 * the owner must be set on the view model before any stream is bound.
 */
package com.jaldatix.android.baselibrary.extention

import android.arch.lifecycle.LifecycleOwner
import com.jaldatix.android.baselibrary.base.viewmodel.LifecycleViewModel
import com.uber.autodispose.CompletableSubscribeProxy
import com.uber.autodispose.FlowableSubscribeProxy
import com.uber.autodispose.MaybeSubscribeProxy
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.SingleSubscribeProxy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

fun <T> Observable<T>.bindLifecycle(lifecycleViewModel: LifecycleViewModel): ObservableSubscribeProxy<T> {
    // The let block returns from the whole function, so the throw below runs only when
    // lifecycleOwner is null.
    lifecycleViewModel.lifecycleOwner?.let {
        return bindLifecycle(it)
    }
    throw throwableWhenLifecycleOwnerIsNull(lifecycleViewModel)
}

fun <T> Flowable<T>.bindLifecycle(lifecycleViewModel: LifecycleViewModel): FlowableSubscribeProxy<T> {
    lifecycleViewModel.lifecycleOwner?.let {
        return bindLifecycle(it)
    }
    throw throwableWhenLifecycleOwnerIsNull(lifecycleViewModel)
}

fun <T> Single<T>.bindLifecycle(lifecycleViewModel: LifecycleViewModel): SingleSubscribeProxy<T> {
    lifecycleViewModel.lifecycleOwner?.let {
        return bindLifecycle(it)
    }
    throw throwableWhenLifecycleOwnerIsNull(lifecycleViewModel)
}

fun <T> Maybe<T>.bindLifecycle(lifecycleViewModel: LifecycleViewModel): MaybeSubscribeProxy<T> {
    lifecycleViewModel.lifecycleOwner?.let {
        return bindLifecycle(it)
    }
    throw throwableWhenLifecycleOwnerIsNull(lifecycleViewModel)
}

fun Completable.bindLifecycle(lifecycleViewModel: LifecycleViewModel): CompletableSubscribeProxy {
    lifecycleViewModel.lifecycleOwner?.let {
        return bindLifecycle(it)
    }
    throw throwableWhenLifecycleOwnerIsNull(lifecycleViewModel)
}

/**
 * Builds the exception rather than throwing it, so each caller can use it in a throw expression;
 * the message embeds the view model's toString.
 */
private fun throwableWhenLifecycleOwnerIsNull(viewModel: LifecycleViewModel): java.lang.NullPointerException {
    return NullPointerException("$viewModel's lifecycleOwner is null.")
}
