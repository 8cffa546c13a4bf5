/*
 * Relays FollowRedDotMessageBean updates to screens through a LiveDataBus channel with its own
 * key. setValue posts the bean. addObserve registers a wrapping Observer from the owner's ON_START
 * until ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.bean.message.FollowRedDotMessageBean
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object FollowUpdateNumberGlobal {

    private const val LIVEDATA_KEY_FOLLOW_UPDATE_NUMBER = "livedata_key_follow_update_number"

    fun addObserve(lifecycleOwner: LifecycleOwner, numberChangeCallBack: ((FollowRedDotMessageBean)->Unit)) {
        // There is one Observer per call, held in this closure so that removeObserver in onDestroy
        // targets the exact instance added in onStart; null beans never reach the callback.
        val observer = Observer<FollowRedDotMessageBean> {
            it?.let { bean ->
                numberChangeCallBack.invoke(bean)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FOLLOW_UPDATE_NUMBER, FollowRedDotMessageBean::class.java).observeForever(observer)
            }

            // Only ON_DESTROY removes the observer, so after ON_STOP the forever-registered
            // observer still receives posts.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FOLLOW_UPDATE_NUMBER, FollowRedDotMessageBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(followRedDotMessageBean: FollowRedDotMessageBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_FOLLOW_UPDATE_NUMBER, FollowRedDotMessageBean::class.java).postValue(followRedDotMessageBean)
    }
}
