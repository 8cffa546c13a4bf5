/*
 * Relays room join and exit events over one LiveDataBus channel. setValue posts a bean; each
 * addObserver call hooks a new observer to the owner's lifecycle, attaching it at ON_START and
 * removing it at ON_DESTROY, and routes every non-null bean to the join or exit callback.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * 类名: RTVRoomChangeGlobal
 * 解释: RTV加入频道和离开频道的回调 辅助确定当前加入频道的id 以及 当前处于频道的状态
 */
object RTVRoomChangeGlobal {
    //RTV频道变化的回调key
    private const val LIVEDATA_KEY_RTV_ROOMCHANGE = "livedata_key_rtv_roomchange"
    fun addObserver(lifecycleOwner: LifecycleOwner, onJoinRoom: (String) -> Unit,onExitRoom: (String) -> Unit) {
        val observer = Observer<RTVRoomChangeBean> {
            it?.let {
                // The flag picks exactly one callback: RTVRoomChangeBean(false, "7") calls
                // onExitRoom("7") only.
                if (it.isJoin) {
                    onJoinRoom(it.roomId)
                } else {
                    onExitRoom(it.roomId)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_RTV_ROOMCHANGE, RTVRoomChangeBean::class.java).observeForever(observer)
            }

            // Removal is required because observeForever keeps the observer, and the callbacks it
            // captures, registered after the owner is destroyed.
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_RTV_ROOMCHANGE, RTVRoomChangeBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(bean: RTVRoomChangeBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_RTV_ROOMCHANGE, RTVRoomChangeBean::class.java).postValue(bean)
    }

    data class RTVRoomChangeBean(val isJoin:Boolean,val roomId:String)

}
