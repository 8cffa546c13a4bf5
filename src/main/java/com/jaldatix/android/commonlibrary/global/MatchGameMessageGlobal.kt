/*
 * Relays MatchGameMessageBean values through a single LiveDataBus key. setValue posts a bean, and
 * each addObserve call wraps its callback in a new Observer tied to the owner's lifecycle. That
 * observer is attached to the bus entry at every ON_START and detached at every ON_STOP, so
 * callbacks arrive only while the owner is started.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

//赛事信息
object MatchGameMessageGlobal {
    private val LIVEDATA_KEY_FEED_MATCH_GAME_MESSAGE: String = "livedata_key_feed_match_game_message"

    fun addObserve(
        lifecycleOwner: LifecycleOwner,
        matchGameMessageBeanChangeCallBack: (MatchGameMessageBean) -> Unit
    ) {
        // Null values reaching the observer are dropped, so the callback only ever receives a
        // non-null bean.
        val observer = Observer<MatchGameMessageBean> { t ->
            t?.let {
                matchGameMessageBeanChangeCallBack(it)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_MATCH_GAME_MESSAGE, MatchGameMessageBean::class.java).observeForever(observer)
            }

            // This handler runs at ON_STOP despite its name, which pairs each removal with the add
            // made at the preceding ON_START.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_MATCH_GAME_MESSAGE, MatchGameMessageBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(bean:MatchGameMessageBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_MATCH_GAME_MESSAGE, MatchGameMessageBean::class.java).postValue(bean)
    }
}
