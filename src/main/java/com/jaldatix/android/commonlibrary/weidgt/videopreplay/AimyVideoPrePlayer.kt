/*
 * Shows a short video in an overlay added straight onto an activity's window decor view. play()
 * checks the path, attaches listeners to the supplied VideoPlayerHelper, and inflates a
 * DragFrameLayout tagged with a fixed view id. Once that overlay is laid out, it animates in from
 * the tapped thumbnail, with the thumbnail's drawable as a cover. When the enter animation ends,
 * the video starts looping, and the player's start event fades the cover out. A tap, a back press
 * routed through handleBackPressed, or a player error runs the exit animation, whose end removes
 * the overlay and stops the helper.
 */
package com.jaldatix.android.commonlibrary.weidgt.videopreplay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.media.VideoPlayerHelper
import com.jaldatix.android.media.entity.DataSource
import com.jaldatix.android.media.event.OnErrorEventListener
import com.jaldatix.android.media.event.OnPlayerEventListener
import com.jaldatix.android.media.receiver.ReceiverGroup
import com.blankj.utilcode.util.BarUtils
import java.io.File

class AimyVideoPrePlayer private constructor() {

    private var srcView: ImageView? = null
    private var videoPath: String? = null
    private var srcDrawable: Drawable? = null
    private var activity: Activity? = null
    internal var activityDecorView: ViewGroup? = null
    /**
     * Set at the start of an enter or exit animation and cleared at its end; taps are ignored
     * while it is true.
     */
    internal var isAnimate = false
    /**
     * 单位：毫秒
     */
    private val exitDuration: Long = 160
    private val enterDuration: Long = 200
    /**
     * This is only a default, because play() always overwrites it with the caller's value before
     * the enter animation reads it.
     */
    private var statusBarHeight = BarUtils.getStatusBarHeight()

    companion object {
        // Tags the overlay root so that play(), handleBackPressed and removeOtherPrePlayer can
        // find it.
        private val VIDEO_PREPLAY_VIEW_ID = R.id.comm_id_video_pre_play
        /**
         * <h1>播放小视频</h1>
         */
        fun play(
            activity: Activity, videoPlayerHelper: VideoPlayerHelper?,
            srcView: ImageView, videoPath: String, statusBarHeight: Int
        ) {

            //检测容器是否包含小视频播放器
            val decorView = activity.window.decorView as ViewGroup
            val childCount = decorView.childCount
            // Only direct decor view children are checked here; if an overlay is already attached,
            // the call does nothing, so a second tap during playback cannot stack players.
            for (i in 0 until childCount) {
                val child = decorView.getChildAt(i)
                if (child.id == VIDEO_PREPLAY_VIEW_ID) {
                    return
                }
            }
            //没有小视频播放器，开始播放小视频
            if (videoPlayerHelper == null) {
                return
            }
            val player = AimyVideoPrePlayer()
            player.activity = activity
            player.srcView = srcView
            player.videoPath = videoPath
            player.statusBarHeight = statusBarHeight
            // Rejects a bad path before any listener is attached to the helper.
            if (!player.checkVideoPath()) {
                activity.toast("视频地址不正确")
                return
            }

            player.mVideoPlayerHelper = videoPlayerHelper
            // Listeners are attached before the views exist; they reach the views only through
            // nullable fields, so events that arrive early are skipped rather than failing.
            player.initPlayer()
            //检查播放器父容器是否包含其他播放器
            player.activityDecorView = decorView
            // The field was assigned just above, so this return cannot trigger; it only narrows
            // the type.
            val activityDecorView = player.activityDecorView ?: return
            //移除其他小视频播放器
            player.removeOtherPrePlayer(activityDecorView)
            player.addViewToActivity()

        }

        /**
         * <h1>处理back事件</h1>
         */
        fun handleBackPressed(activity: Activity): Boolean {
            val decorView = activity.window.decorView as ViewGroup
            val count = decorView.childCount

            // Walks from the topmost child down, so the most recently added overlay is the one
            // dismissed.
            for (i in count - 1 downTo 0) {
                val child = decorView.getChildAt(i)
                if (child.id == VIDEO_PREPLAY_VIEW_ID) {
                    if (child is DragFrameLayout) {
                        child.animExit()
                        return true
                    }
                }
            }
            // Returning false lets the activity run its normal back handling.
            return false
        }
    }

    private var rootDFL: DragFrameLayout? = null
    private var containerFL: FrameLayout? = null
    private var coverIV: ImageView? = null
    internal var loadingPB: ProgressBar? = null
    /**
     * The caller owns this helper; on exit it is only stopped.
     */
    internal var mVideoPlayerHelper: VideoPlayerHelper? = null

    private fun addViewToActivity() {
        //add播放器
        rootDFL = (activity?.inflate(
            R.layout.comm_layout_video_preplay
        )) as DragFrameLayout?
        rootDFL?.id = VIDEO_PREPLAY_VIEW_ID
        containerFL = rootDFL?.findViewById(R.id.comm_video_prePlay_fl)
        coverIV = rootDFL?.findViewById(R.id.comm_video_prePlay_iv)
        loadingPB = rootDFL?.findViewById(R.id.comm_video_prePlay_pb)

        val layout = rootDFL ?: return
        // Only the exit animation uses this duration; the enter duration is passed to animEnter
        // instead.
        layout.setAnimationDuration(exitDuration)
        layout.resetAlpha()
        // Defers the enter animation until the overlay has been laid out.
        layout.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)
        layout.setOnEnterListener(object : DragFrameLayout.OnEnterListener {
            // Playback waits until the overlay reaches its final place, and the spinner stays
            // visible until the player reports a start event.
            override fun onEnterAnimEnd() {
                loadingPB?.show()
                playVideo()
                isAnimate = false
            }

            override fun onEnterAnimStart() {
                isAnimate = true
            }
        })
        layout.setOnExitListener(object : DragFrameLayout.OnExitListener {
            override fun onExitAnimStart() {
                isAnimate = true
                loadingPB?.gone()
            }

            override fun onExitAnimEnd() {
                // Detaching the overlay is what lets a later play() proceed, since play() returns
                // early while a view with the overlay id is attached.
                activityDecorView?.removeView(layout)
                mVideoPlayerHelper?.stop()
                isAnimate = false
            }
        })
        layout.setOnTapListener(object : DragFrameLayout.OnTapListener {
            override fun onTap(frame: DragFrameLayout) {
                // Taps during enter or exit are dropped, so a tap cannot start a second exit.
                if (!isAnimate) {
                    frame.animExit()
                }
            }
        })
        activityDecorView?.addView(layout)
    }

    private fun initPlayer() {
        mVideoPlayerHelper?.switchDecoder(0)
        mVideoPlayerHelper?.setReceiverGroup(ReceiverGroup())
        mVideoPlayerHelper?.addOnPlayerEventListener(object : OnPlayerEventListener {
            override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
                // Of all player events, only the start event is handled: it hides the spinner and
                // fades out the cover.
                if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_START) {
                    loadingPB?.gone()
                    coverAnimHide()
                }
            }
        })
        mVideoPlayerHelper?.addOnErrorEventListener(object : OnErrorEventListener {
            override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
                // Any error code closes the overlay through the exit animation, whose end stops
                // the helper.
                rootDFL?.animExit()
            }
        })
    }

    private fun playVideo() {
        val dataSource = DataSource().apply {
            data = videoPath
            isLoop = true
        }
        mVideoPlayerHelper?.playVideo(containerFL as ViewGroup?, dataSource)

    }

    private fun coverAnimHide() {
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        // Fades the cover's alpha from 1 to 0 over 400 ms.
        valueAnimator.duration = 400
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val mAlpha = valueAnimator.getAnimatedValue() as Float
                coverIV?.alpha = mAlpha
            }
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Set to gone after the fade, so the transparent cover is no longer drawn or laid
                // out.
                coverIV?.gone()
            }
        })
        valueAnimator.start()
    }

    /**
     * <h1>移除其他小视频播放器</h1>
     */
    private fun removeOtherPrePlayer(parent: ViewGroup) {
        // Recurses into every nested ViewGroup, so overlays attached below the decor view's direct
        // children are found too.
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (child.id == VIDEO_PREPLAY_VIEW_ID) {
                parent.removeView(child)
            }
            if (child is ViewGroup) {
                removeOtherPrePlayer(child)
            }
        }
    }

    /**
     * <h1>检查视频地址是否正确</h1>
     */
    private fun checkVideoPath(): Boolean {
        // A null or blank path fails, any path starting with "http" passes with no further check,
        // and any other path must name an existing file.
        videoPath?.let {
            if (it.isNotBlank()) {
                if (it.startsWith("http")) {
                    return true
                } else {
                    val file = File(it)
                    if (file.exists()) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private val mOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            //移除布局监听
            rootDFL?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            //开始动画
            val src = srcView ?: return
            srcDrawable = srcView?.drawable
            // If the thumbnail has no drawable, the cover keeps the layout's own image.
            if (srcDrawable != null) {
                coverIV?.setImageDrawable(srcDrawable)
            }
            // The end of this animation fires onEnterAnimEnd, which starts playback.
            rootDFL?.animEnter(src, enterDuration, statusBarHeight)
        }
    }
}
