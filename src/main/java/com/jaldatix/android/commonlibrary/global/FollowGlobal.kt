/*
 * Broadcasts follow-state changes for a user through a LiveDataBus channel keyed by one private
 * string. setValue posts a FollowStateBean. addObserver wraps the caller's callback in an Observer
 * that is attached at the owner's ON_START and detached at ON_DESTROY, so delivery keeps running
 * while the owner is only stopped.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent

import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * 关注状态global,包括关注和取消关注
 */
object FollowGlobal {

    private const val LIVEDATA_KEY_FOLLOW_STATE = "livedata_key_follow_state"


    /**
     * @param followChange:[userId:Long,followState:Int]
     */
    fun addObserver(lifecycleOwner: LifecycleOwner, followChange: (userId: Long, followState: Int) -> Unit) {
        // The Observer is built once per addObserver call, so the instance removed in onDestroy is
        // the same one added in onStart; null values are skipped.
        val observer = Observer<FollowStateBean> {
            it?.let { bean ->
                followChange.invoke(bean.userId, bean.followState)
            }
        }
        //监听生命周期自动remove
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FOLLOW_STATE, FollowStateBean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FOLLOW_STATE, FollowStateBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(followStateBean: FollowStateBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_FOLLOW_STATE, FollowStateBean::class.java).postValue(followStateBean)
    }


    /**
     * Payload carrying the user id and that user's follow state value.
     */
    data class FollowStateBean(val userId: Long, val followState: Int)
}
