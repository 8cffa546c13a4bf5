/*
 * Spreads changes in a feed's comment count to every subscribed screen through LiveDataBus.
 * setValue posts a FeedCommentNumberBean, and each observer added by addObserve unpacks it into
 * feedId and numberChange for its callback. Subscription starts at the owner's ON_START and ends
 * at ON_DESTROY, so updates still reach a stopped owner.
 */
package com.jaldatix.android.commonlibrary.global

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import com.jaldatix.android.commonlibrary.utils.LiveDataBus

object FeedCommentNumberGlobal {
    private const val LIVEDATA_KEY_FEED_COMMENT_NUMBER = "livedata_key_feed_comment_number"

    fun addObserve(lifecycleOwner: LifecycleOwner, numberChangeCallBack: (feedId: Long, numberChange: Int) -> Unit) {
        // One observer object serves both registration and removal; a null bean never reaches the
        // callback.
        val observer = Observer<FeedCommentNumberBean> {
            it?.apply {
                numberChangeCallBack(this.feedId, this.numberChange)
            }
        }
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_COMMENT_NUMBER, FeedCommentNumberBean::class.java).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(LIVEDATA_KEY_FEED_COMMENT_NUMBER, FeedCommentNumberBean::class.java).removeObserver(observer)
            }
        })
    }

    fun setValue(feedCommentNumberBean: FeedCommentNumberBean) {
        // With postValue, beans posted before the main thread delivers are merged into the latest
        // one, so earlier changes can be lost.
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_COMMENT_NUMBER, FeedCommentNumberBean::class.java).postValue(feedCommentNumberBean)
    }


    /**
     * Pairs the feed to update with the change to its comment count.
     */
    data class FeedCommentNumberBean(val feedId: Long, val numberChange: Int)
}
