/*
 * Sends a payload-free signal through LiveDataBus under one private key: setValue posts the
 * constant 1, and addObserve runs a callback for it with the subscription tied to a
 * LifecycleOwner. The observer is attached at ON_START and removed at ON_DESTROY, so it keeps
 * firing while the owner is stopped.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object ContactUpdateNumberGlobal {
    private const val LIVEDATA_KEY_CONTACT_UPDATE_NUMBER = "livedata_key_contact_update_number"

    fun addObserve(lifecycleOwner: LifecycleOwner, numberChangeCallBack: (Int) -> Unit) {
        // Null values are skipped, so the callback only ever sees a real Int; from setValue that
        // is always 1.
        val observer = Observer<Int> {
            it?.apply {
                numberChangeCallBack(this)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_CONTACT_UPDATE_NUMBER, Int::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // This must be the same observer instance passed to observeForever, or removal
                // would detach nothing.
                LiveDataBus.get().with(LIVEDATA_KEY_CONTACT_UPDATE_NUMBER, Int::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue() {
        LiveDataBus.get().with(LIVEDATA_KEY_CONTACT_UPDATE_NUMBER, Int::class.java).postValue(1)
    }
}
