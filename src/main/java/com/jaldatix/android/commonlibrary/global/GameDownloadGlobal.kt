/*
 * Sends game download events to listeners through a LiveDataBus channel. Producers call setValue
 * with a GameDownloadStateBean. Each addObserver call builds an Observer that switches on the
 * bean's state and calls one of four callbacks, passing gameName plus percent or throwable where
 * they apply. The observer is attached at the owner's ON_START and removed at ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object GameDownloadGlobal {

    private const val LIVEDATA_KEY_GAME_DOWNLOAD = "livedata_key_game_download"

    fun addObserver(lifecycleOwner: LifecycleOwner, start: (String)->Unit, complete: (String) -> Unit, progress: (String,Float) -> Unit, error: (String, Throwable?) -> Unit) {
        val observer = Observer<GameDownloadStateBean> { downloadStateBean ->
            downloadStateBean?.let { bean ->
                when (bean.state) {
                    GameDownloadState.Start->{
                        start.invoke(bean.gameName)
                    }
                     GameDownloadState.Complete-> {
                        complete.invoke(bean.gameName)
                    }
                     GameDownloadState.Progress->{
                        progress.invoke(bean.gameName,bean.percent)
                    }
                    GameDownloadState.Error->{
                        error.invoke(bean.gameName,bean.throwable)
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_GAME_DOWNLOAD, GameDownloadStateBean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_GAME_DOWNLOAD, GameDownloadStateBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(gameDownloadStateBean: GameDownloadStateBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_GAME_DOWNLOAD, GameDownloadStateBean::class.java).postValue(gameDownloadStateBean)
    }

    /**
     * percent defaults to 0f and throwable to null, so Start or Complete beans need only a name
     * and a state. An Error bean built without a throwable reaches the error callback with null.
     */
    data class GameDownloadStateBean(val gameName: String, val state: GameDownloadState, val percent: Float = 0f, val throwable: Throwable? = null)

    enum class GameDownloadState {
        Start, Complete, Error, Progress
    }

}
