/*
 * Lets any caller signal listeners through LiveDataBus under a private key, with a constant 1 as
 * the only value setValue sends. addObserve wraps the callback in one observer and hooks it to the
 * owner's lifecycle: subscribe on ON_START, unsubscribe on ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object DownFancyGlobal {
    private const val LIVEDATA_KEY_DOWN_FANCY = "livedata_key_down_fancy"

    fun addObserve(lifecycleOwner: LifecycleOwner, messageChangeCallBack: (number: Int) -> Unit) {
        // Null posts are ignored before the callback runs.
        val observer = Observer<Int> {
            it?.apply {
                messageChangeCallBack(this)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_DOWN_FANCY, Int::class.java)
                        .observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_DOWN_FANCY, Int::class.java)
                        .removeObserver(observer)
            }
        })
    }

    fun setValue() {
        // postValue hands delivery to the main thread; several posts made before it runs arrive as
        // one.
        LiveDataBus.get().with(LIVEDATA_KEY_DOWN_FANCY, Int::class.java).postValue(1)
    }
}
