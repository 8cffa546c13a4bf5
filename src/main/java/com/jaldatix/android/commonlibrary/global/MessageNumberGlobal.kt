/*
 * Carries an Int count through one LiveDataBus key. setValue posts a number, and addObserve hands
 * each non-null one to the caller's callback. The observer is attached at ON_START but removed
 * only at ON_DESTROY, so it keeps receiving counts while the owner is stopped, and each restart
 * re-adds the same observer instance.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

//IM新消息
object MessageNumberGlobal {
    private val LIVEDATA_KEY_FEED_MESSAGE_NUMBER: String = "livedata_key_feed_message_number"

    fun addObserve(
        lifecycleOwner: LifecycleOwner,
        numberChangeCallBack: (Int) -> Unit
    ) {
        val observer = Observer<Int> { t -> t?.let { numberChangeCallBack(it) } }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_MESSAGE_NUMBER, Int::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_MESSAGE_NUMBER, Int::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(number:Int) {
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_MESSAGE_NUMBER, Int::class.java).postValue(number)
    }
}
