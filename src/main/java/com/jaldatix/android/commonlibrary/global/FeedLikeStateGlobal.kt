package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

/**
 * Publishes a feed's isLaud value through LiveDataBus for any screen that shows that feed.
 * setValue posts a FeedLikeNumberBean; each addObserve call builds an observer that splits a
 * non-null bean into feedId and isLaud for its callback. The observer lives from the owner's
 * ON_START to its ON_DESTROY, being removed only then.
 */
object FeedLikeStateGlobal {
    private const val LIVEDATA_KEY_FEED_LIKE_STATE = "livedata_key_like_like_state"

    fun addObserve(lifecycleOwner: LifecycleOwner, numberChangeCallBack: (feedId: Long, isLaud: Int) -> Unit) {
        val observer = Observer<FeedLikeNumberBean> {
            it?.apply {
                numberChangeCallBack(this.feedId, this.isLaud)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_LIKE_STATE, FeedLikeNumberBean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Removal uses the same observer captured above, which is what detaches it.
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_LIKE_STATE, FeedLikeNumberBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(feedLikeNumberBean: FeedLikeNumberBean) {
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_LIKE_STATE, FeedLikeNumberBean::class.java).postValue(feedLikeNumberBean)
    }


    /**
     * The value carried for one feed: its id plus its isLaud Int.
     */
    data class FeedLikeNumberBean(val feedId: Long, val isLaud: Int)
}
