/*
 * Distributes SoulMatchBean messages over a shared LiveDataBus channel. setValue posts a message;
 * addObserve wraps the callback in an observer that skips nulls and keeps it registered from the
 * owner's ON_START to its ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.bean.message.SoulMatchBean
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * 类名: SoulMatchMessageGlobal
 * 解释: 提供soul match 消息
 */
object SoulMatchMessageGlobal {
    //soul match 消息的回调key
    private const val LIVEDATA_KEY_FEED_MATCH_SOUL_MESSAGE = "livedata_key_feed_match_soul_message"

    /**
     * Each call adds its own observer, so two calls for the same owner deliver every message
     * twice.
     */
    fun addObserve(lifecycleOwner: LifecycleOwner, matchGameMessageBeanChangeCallBack: (SoulMatchBean) -> Unit) {
        val observer = Observer<SoulMatchBean> {
            it?.apply {
                matchGameMessageBeanChangeCallBack(it)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            // observeForever does not pause at ON_STOP, so a stopped owner still receives
            // messages.
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_MATCH_SOUL_MESSAGE, SoulMatchBean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_MATCH_SOUL_MESSAGE, SoulMatchBean::class.java).removeObserver(observer)
            }
        })
    }

    /**
     * postValue hands the value to the main thread; several posts made before it runs collapse to
     * the last one.
     */
    fun setValue(soulMatchBean: SoulMatchBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_MATCH_SOUL_MESSAGE, SoulMatchBean::class.java)
            .postValue(soulMatchBean)
    }
}
