/*
 * Lets any caller tell listeners to reload the user's view info through a shared LiveDataBus
 * Boolean channel. Listeners registered with addObserver receive every non-null posted value from
 * their owner's ON_START until its ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * 类名: ReloadViewInfoGlobal
 * 解释: 重新获取用户 右上方信息
 */
object ReloadViewInfoGlobal {
    //刷新viewInfo的回调key
    private const val LIVEDATA_KEY_USER_RELOAD = "livedata_key_user_reload_viewinfo"
    /**
     * @param lifecycleOwner 生命周期持有者
     * @param infoBeanCallBack 刷新回调 boolean
     */
    fun addObserver(lifecycleOwner: LifecycleOwner, infoBeanCallBack: (Boolean) -> Unit) {
        // Null values are dropped; both true and false reach the callback, so the callback must
        // check the flag itself.
        val observer = Observer<Boolean> {
            it?.apply {
                infoBeanCallBack(it)
            }
        }
        // If the owner is already started, the lifecycle replays ON_START on registration, so
        // attaching happens at once.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_USER_RELOAD, Boolean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_USER_RELOAD, Boolean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(reload: Boolean) {
        LiveDataBus.get().with(LIVEDATA_KEY_USER_RELOAD, Boolean::class.java).postValue(reload)
    }
}
