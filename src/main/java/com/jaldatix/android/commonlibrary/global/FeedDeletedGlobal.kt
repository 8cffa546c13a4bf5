/*
 * Announces a deleted feed's id through LiveDataBus so subscribed screens can react. setValue
 * posts the id as a Long, and addObserve forwards each non-null id to its callback through one
 * observer. That observer is registered when the owner reaches ON_START and unregistered at
 * ON_DESTROY.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object FeedDeletedGlobal {
    private const val LIVEDATA_KEY_FEED_DELETED = "livedata_key_feed_deleted"

    fun addObserve(lifecycleOwner: LifecycleOwner, deletedCallBack: (feedId: Long) -> Unit) {
        val observer = Observer<Long> {
            it?.apply {
                deletedCallBack(this)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                // observeForever ignores the owner's state, so deletions are delivered even while
                // it is stopped.
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_DELETED, Long::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_DELETED, Long::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(feedId: Long) {
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_DELETED, Long::class.java).postValue(feedId)
    }
}
