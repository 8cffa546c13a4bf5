/*
 * Passes finished-game GameResult objects from setValue to observers through a LiveDataBus channel
 * keyed by a private constant. addObserver wraps the callback and keeps it registered from the
 * owner's ON_START to ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.bean.game.GameResult
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object GameResultGlobal {

    private const val LIVEDATA_KEY_GAME_GG_RESULT = "livedata_key_game_gg_result"

    /**
     * @param gameGG:[result:GameResult]，游戏结果回调
     */
    fun addObserver(lifecycleOwner: LifecycleOwner, gameGG: (result : GameResult) -> Unit) {
        // Only non-null results are passed on. Both lifecycle methods capture this same Observer
        // instance, so the removal matches the registration.
        val observer = Observer<GameResult> {
            it?.let { bean ->
                gameGG.invoke(bean)
            }
        }
        //监听生命周期自动remove
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_GAME_GG_RESULT, GameResult::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_GAME_GG_RESULT, GameResult::class.java).removeObserver(observer)
            }
        })
    }

    /**
     * Observers registered through addObserver get the result only if their owner has reached
     * ON_START and has not yet reached ON_DESTROY.
     */
    fun setValue(result: GameResult) {
        LiveDataBus.get().with(LIVEDATA_KEY_GAME_GG_RESULT, GameResult::class.java).postValue(result)
    }


}
