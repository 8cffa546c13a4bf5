/*
 * Relays a single string, passed around as uriTitle, from any poster to lifecycle-bound listeners
 * over a LiveDataBus String channel. addObserve registers an observer at the owner's ON_START and
 * removes it at ON_DESTROY; setValue posts the string.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * 类名: UriStartActivityGlobal
 * 解释: 通过uri打开页面的回调
 */
object UriStartActivityGlobal {
    //uri打开页面的回调key
    private const val LIVEDATA_KEY_URI_START_ACTIVITY = "livedata_key_uri_start_activity"

    /**
     * @param lifecycleOwner 生命周期持有者
     * @param numberChangeCallBack uri回调 String
     */
    fun addObserve(lifecycleOwner: LifecycleOwner, numberChangeCallBack: (uriTitle:String) -> Unit) {
        // A null value never reaches the callback, but an empty string does.
        val observer = Observer<String> {
            it?.apply {
                numberChangeCallBack(it)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_URI_START_ACTIVITY, String::class.java).observeForever(observer)
            }

            // Pairs with the ON_START registration, so the observer does not outlive its owner.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_URI_START_ACTIVITY, String::class.java).removeObserver(observer)
            }
        })
    }

    /**
     * Callable off the main thread because postValue defers delivery to it.
     */
    fun setValue(uriTitle: String) {
        LiveDataBus.get().with(LIVEDATA_KEY_URI_START_ACTIVITY, String::class.java).postValue(uriTitle)
    }
}
