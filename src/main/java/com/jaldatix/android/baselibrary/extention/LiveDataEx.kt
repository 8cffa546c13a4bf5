/*
 * Wraps LiveData.observe so a Kotlin lambda can be passed directly; observeNonNull drops null
 * values instead of forwarding them.
 */
package com.jaldatix.android.baselibrary.extention

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer

inline fun <T> LiveData<T>.observe(owner: LifecycleOwner, crossinline f: (T?) -> Unit) {
    observe(owner, Observer { t -> f(t) })
}

inline fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, crossinline f: (T) -> Unit) {
    observe(owner, Observer { t -> if (t != null) f(t) })
}
