/*
 * Keeps one feed post's release state for the whole app and sends its progress over a shared
 * LiveDataBus channel. releaseClick is the entry point: it blocks a second send while one is
 * running, offers to resend or discard a cached failed post, or opens the compose screen. The
 * release overloads build and store the params, publish a start event with a local FeedBean, and
 * start FeedReleaseService. Screens register through addObserve, whose observer updates
 * isReleasing from each event and writes the params to MMKV as JSON on failure. hasReleaseCache
 * reads them back when memory is empty.
 */
package com.jaldatix.android.commonlibrary.global

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource.FeedReleaseParamsBean
import com.jaldatix.android.commonlibrary.service.FeedReleaseService
import com.jaldatix.android.commonlibrary.utils.LiveDataBus
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object FeedReleaseGlobal {

    private const val LIVEDATA_KEY_FEED_RELEASE = "livedata_key_feed_release"

    private const val MMKV_KEY_FEED_RELEASE = "mmkv_key_feed_release"

    /**
     * Set true on a start event and false on success or failure, but only inside an observer
     * registered by addObserve; releaseClick reads it to refuse a second send.
     */
    var isReleasing: Boolean = false

    /**
     * Source screen name for the next start event; it is cleared once that event is sent, so a
     * later release works it out again.
     */
    private var fromActivity: String? = null

    /**
     * The post being sent or waiting to be resent; shared by release, hasReleaseCache, clearCache
     * and the failure handler.
     */
    var paramsBean: FeedReleaseParamsBean? = null

    /**
     * Each callback runs for one event type; the observer is tied to the owner's lifecycle rather
     * than to LiveData's own lifecycle observing.
     */
    fun addObserve(
        lifecycleOwner: LifecycleOwner,
        startCallBack: (feedBean: FeedBean, fromActivity: String?) -> Unit,
        successCallBack: (feedBean: FeedBean) -> Unit,
        failureCallBack: () -> Unit,
        clearCacheCallBack: () -> Unit
    ) {
        // On failure the params are written to MMKV here, so a failed post is saved only while
        // some screen has called addObserve; with two such screens it is written twice with the
        // same JSON.
        val observer = object : Observer<FeedReleaseResult> {
            override fun onChanged(result: FeedReleaseResult?) {
                result?.let {
                    when (result) {
                        is FeedReleaseResult.FeedReleaseStart -> {
                            isReleasing = true
                            startCallBack.invoke(result.feedBean, result.fromActivity)
                        }
                        is FeedReleaseResult.FeedReleaseSuccess -> {
                            isReleasing = false
                            successCallBack.invoke(result.feedBean)
                        }
                        is FeedReleaseResult.FeedReleaseFailure -> {
                            isReleasing = false
                            // keep the failed release so it can be resent later
                            paramsBean?.let {
                                // The JSON written here is what hasReleaseCache reads back after
                                // the in-memory params are gone.
                                MMKV.defaultMMKV().encode(MMKV_KEY_FEED_RELEASE, Gson().toJson(it))
                            }
                            failureCallBack()
                        }
                        is FeedReleaseResult.FeedReleaseClearCache -> {
                            clearCacheCallBack()
                        }
                    }
                }
            }
        }
        // observeForever is used, so events arrive even while the owner is stopped; only
        // ON_DESTROY removes the observer.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                LiveDataBus.get().with(
                    LIVEDATA_KEY_FEED_RELEASE,
                    FeedReleaseResult::class.java
                ).observeForever(observer)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                LiveDataBus.get().with(
                    LIVEDATA_KEY_FEED_RELEASE,
                    FeedReleaseResult::class.java
                ).removeObserver(observer)
            }
        })
    }

    /**
     * Uses postValue, whereas release and clearCache call setValue on the same channel.
     */
    fun setValue(feedReleaseResult: FeedReleaseResult) {
        LiveDataBus.get().with(
            LIVEDATA_KEY_FEED_RELEASE,
            FeedReleaseResult::class.java
        ).postValue(feedReleaseResult)
    }

    /**
     * The in-memory params win; storage is read only when they are null.
     */
    fun hasReleaseCache(): Boolean {
        // restore a previously failed release from storage if nothing is held in memory
        if (paramsBean == null && MMKV.defaultMMKV().containsKey(MMKV_KEY_FEED_RELEASE)) {
            val cache = MMKV.defaultMMKV().decodeString(MMKV_KEY_FEED_RELEASE)
            if (cache.isNotEmpty()) {
                try {
                    // If the stored JSON fails to parse, the exception is swallowed and paramsBean
                    // stays null, so the method returns false.
                    paramsBean =
                        Gson().fromJson(cache, FeedReleaseParamsBean::class.java)
                } catch (e: Exception) {
                }
            }
        }
        return paramsBean != null
    }

    /**
     * Removes both the stored copy and the in-memory copy, then tells observers so they can drop
     * any pending item.
     */
    fun clearCache() {
        MMKV.defaultMMKV().removeValueForKey(MMKV_KEY_FEED_RELEASE)
        paramsBean = null
        LiveDataBus.get().with(LIVEDATA_KEY_FEED_RELEASE)
            .setValue(FeedReleaseResult.FeedReleaseClearCache)
    }

    /**
     * Copies the loose arguments into a new params bean and passes it to release(context, bean),
     * which replaces any params already held.
     */
    fun release(
        context: Context,
        fromActivity: String?,
        feedContent: String?,
        topicBean: TopicBean? = null,
        cityCode: String? = null,
        longitude: Double? = null,
        latitude: Double? = null,
        picBeanList: ArrayList<PicBean>? = null,
        audioBean: AudioBean? = null,
        videoBean: VideoBean? = null
    ) {
        this.fromActivity = fromActivity
        FeedReleaseParamsBean().apply {
            this.feedContent = feedContent
            topicId = topicBean?.id
            this.cityCode = cityCode
            this.longitude = longitude
            this.latitude = latitude
            // A null or empty list leaves the bean's picBeanList untouched.
            picBeanList?.let {
                if (it.isNotEmpty()) {
                    this.picBeanList = it
                }
            }
            audioBean?.let {
                this.audioUrl = it.url
                this.audioDuration = it.duration
            }
            videoBean?.let {
                this.videoUrl = it.url
                this.videoDuration = it.duration
                this.videoWidth = it.width
                this.videoHeight = it.height
            }

            this.topicBean = topicBean
            this.videoBean = videoBean
            this.audioBean = audioBean
        }.let {
            release(context, it)
        }
    }

    /**
     * Stores the bean before starting, so a later failure or resend uses these params.
     */
    fun release(context: Context, paramsBean: FeedReleaseParamsBean) {
        this.paramsBean = paramsBean
        release(context)
    }

    /**
     * Checks in order: a send in progress gets a toast, then a cached post gets a dialog,
     * otherwise the compose screen opens.
     */
    fun releaseClick(context: Context) {
        if (isReleasing) {
            context.toast("你有动态正在发送中，请稍等")
        } else if (hasReleaseCache()) {
            CommDialog.builder(context).setTitleStr("动态发布")
                .setContentStr("你有未发送成功的内容，选择继续发送或删除后新发一条。")
                .setCancelStr("继续发送")
                .setCancelClick {
                    // Resends the held params without clearing them.
                    release(context)
                }
                .setConfirmStr("新发布")
                .setConfirmClick {
                    // The cache is cleared before the compose screen opens, so the new post does
                    // not find the old one.
                    clearCache()
                    SquareModule.startFeedReleaseActivity(context)
                }.build().show()
        } else {
            SquareModule.startFeedReleaseActivity(context)
        }
    }

    /** Publishes the start event for the held params and starts the upload service. */
    fun release(context: Context) {
        // When no source was given, an Activity context supplies its class name; any other context
        // leaves it null.
        if (null == fromActivity && context is Activity) {
            fromActivity = context.localClassName
        }
        // With no held params, nothing is published and no service starts.
        paramsBean?.let {
            val localFeedBean = getFeedFromParams(it)
            LiveDataBus.get().with(LIVEDATA_KEY_FEED_RELEASE)
                .setValue(FeedReleaseResult.FeedReleaseStart(localFeedBean, fromActivity))
            fromActivity = null
            FeedReleaseService.startService(context)
        }
    }

    /**
     * Builds a placeholder feed for the UI from the params and the current user, with zero
     * comments and likes.
     */
    private fun getFeedFromParams(paramsBean: FeedReleaseParamsBean): FeedBean {
        return FeedBean().apply {
            isReleasing = true
            feedContent = paramsBean.feedContent
            topicId = paramsBean.topicId
            cityCode = paramsBean.cityCode
            longitude = paramsBean.longitude
            latitude = paramsBean.latitude
            userId = UserManager.getInstance().userBean?.userId
            user = UserManager.getInstance().userBean
            // Uses the local clock, so the placeholder's time is when sending started.
            createTime = System.currentTimeMillis()
            picUrls = FeedReleaseGlobal.paramsBean?.picBeanList
            audio = paramsBean.audioBean
            video = paramsBean.videoBean
            topic = paramsBean.topicBean
            commentNum = 0
            laudNum = 0
            isLaud = 0
        }
    }

    /**
     * The four events carried on the channel; only Start and Success carry a FeedBean.
     */
    sealed class FeedReleaseResult {

        data class FeedReleaseStart(val feedBean: FeedBean, val fromActivity: String?) :
            FeedReleaseResult()

        data class FeedReleaseSuccess(val feedBean: FeedBean) : FeedReleaseResult()

        object FeedReleaseFailure : FeedReleaseResult()

        object FeedReleaseClearCache : FeedReleaseResult()
    }

}
