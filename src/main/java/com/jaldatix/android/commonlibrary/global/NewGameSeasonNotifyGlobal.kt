/*
 * Passes a String notice for a new season through one LiveDataBus key. setValue posts it, and
 * addObserve delivers each non-null value to the callback. Each call makes its own Observer, which
 * is attached at every ON_START and removed only at ON_DESTROY, so delivery continues while the
 * owner is stopped.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

//新赛季通知
object NewGameSeasonNotifyGlobal {
    private val LIVEDATA_KEY_NEW_GAME_SEASON_NOTIFY: String = "livedata_key_new_Game_season_notify"

    fun addObserve(
        lifecycleOwner: LifecycleOwner,
        numberChangeCallBack: (String) -> Unit
    ) {
        val observer = Observer<String> { t -> t?.let { numberChangeCallBack(it) } }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_NEW_GAME_SEASON_NOTIFY, String::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_NEW_GAME_SEASON_NOTIFY, String::class.java).removeObserver(observer)
            }
        })
    }

    /**
     * The date argument is posted unchanged, and observers receive it as the String passed to
     * their callback.
     */
    fun setValue(date:String) {
        LiveDataBus.get().with(LIVEDATA_KEY_NEW_GAME_SEASON_NOTIFY, String::class.java).postValue(date)
    }
}
