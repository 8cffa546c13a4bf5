/*
 * Voice-message bubble that shows a clip's length in seconds with a speaker icon as its left
 * compound drawable. setAudio sets the path, duration, width and side. setOnClick then toggles
 * playback. The first click builds a MediaPlayer and prepares it asynchronously, and playback, the
 * isPlaying flag and the icon animation start only in the prepared callback. Later clicks pause,
 * or restart from the beginning. Completion, error and stopPlay clear isPlaying and put back the
 * static icon for the current side.
 */
package com.jaldatix.android.component_message.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.component_message.R
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.textColor

class MessageVoiceView @JvmOverloads constructor(context: Context,
                                                 attributeSet: AttributeSet? = null,
                                                 defAttrStyle: Int = 0
) : AppCompatTextView(context, attributeSet, defAttrStyle) {
    var dataSource: String? = null
    /**
     * Both resources must be animation-list drawables, or this cast throws while the view is being
     * constructed.
     */
    private val animationLeftDrawable = context.getDrawable(R.drawable.message_animation_playvioce) as AnimationDrawable
    private val animationRightDrawable = context.getDrawable(R.drawable.message_animation_right_playvioce) as AnimationDrawable
    private val voiceLeftDrawable = context.getDrawable(R.drawable.ic_msg_audiomsg_gray)
    private val voiceRightDrawable = context.getDrawable(R.drawable.ic_msg_audiomsg_white)
    private var player: MediaPlayer? = null
    private var duration = 0
    private var countDownDisposable: Disposable? = null
    /**
     * Kept as a Float so the width interpolation below divides in floating point, not integer,
     * arithmetic.
     */
    private val VOICE_TIME_MAX = 60f//秒
    private var voiceMinWidth = SizeUtils.dp2px(21f)
    private var voiceMaxWidth = SizeUtils.dp2px(28f)
    var leftAndRight = false
        get() = field
    var isPlaying = false
    private var isPause = false
    var iClickItemListener : IClickItemListener?= null
    init {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        textColor = Color.WHITE
        // leftAndRight is still false when this runs, so the white icon is set until setAudio
        // picks a side.
        if (leftAndRight) {
            setLeftDrawable(voiceLeftDrawable)
        } else {
            setLeftDrawable(voiceRightDrawable)
        }
    }

    private fun setLeftDrawable(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        setCompoundDrawables(drawable,null,null,null)
    }

    /**
     * The listener is told first, with this view as argument, before the click toggles playback.
     */
    fun setOnClick() {
        iClickItemListener?.setOnClickItem(this)
        if (isPlaying) {
            if (isPause) {
                isPause = false
                // Resuming seeks to 0, so a paused clip restarts from the beginning instead of
                // continuing.
                player?.seekTo(0)
                player?.start()
                playAnimation()
            } else {
                isPause = true
                player?.pause()
                stopAnimation()
            }
        } else {
            startPlay()
        }
    }

    private fun initPlayer() {
        // Any earlier player is released before a new one is made, so each view holds one
        // MediaPlayer at a time.
        player?.release()
        player = MediaPlayer()
        player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        // Returning false leaves the error unhandled, which by the MediaPlayer contract also
        // triggers the completion listener.
        player?.setOnErrorListener { _, _, _ ->
            isPlaying = false
            stopAnimation()
            false
        }
        player?.setOnCompletionListener {
            isPlaying = false
            stopAnimation()
        }
        player?.setOnPreparedListener {
            player?.start()
            isPlaying = true
            playAnimation()
        }
    }

    fun setAudio(path: String, duration: Int, leftAndRight:Boolean) {
        this.duration = duration
        this.leftAndRight = leftAndRight
        width = getVoiceWidth()
        // The duration is shown in whole seconds followed by a double prime, e.g. 12 becomes 12″.
        this.text = duration.toString().plus("″")
        this.dataSource = path
        if (leftAndRight) {
            setLeftDrawable(voiceLeftDrawable)
        } else {
            setLeftDrawable(voiceRightDrawable)
        }
        this.invalidate()
    }

    private fun startCountDown() {
        stopCountDown()
        // interval emits 0, 1, 2… one second apart; take(duration + 1) and duration - it turn that
        // into duration down to 0, e.g. 3 gives 3″, 2″, 1″, 0″.
        countDownDisposable = Observable.interval(0,1,TimeUnit.SECONDS)
                .take(duration + 1L)
                .map { duration - it }
                .compose(SchedulersUtil.applySchedulers())
                .subscribe{
                    setText(it.toString().plus("″"))
                }
    }

    private fun stopCountDown() {
        // Disposes only a subscription that exists and is still live; calling this repeatedly is
        // harmless.
        if (countDownDisposable != null && !countDownDisposable?.isDisposed!!) {
            countDownDisposable?.dispose()
        }
    }

    /**
     * The player is stopped and released whether playing or paused. The flags and icon are
     * reset whenever isPlaying was true.
     */
    fun stopPlay() {
        // isPlaying becomes true only once preparation finishes, so a player that is still
        // preparing is not stopped here.
        if (isPlaying) {
            if (player != null) {
                player?.stop()
                player?.release()
            }
            isPlaying = false
            isPause = false
            stopAnimation()
        }
    }

    fun startPlay() {
        if (!isPlaying) {
            if (dataSource != null) {
                initPlayer()
                // Failures from setDataSource or prepareAsync are printed and swallowed, and the
                // view then stays not playing.
                try {
                    player?.setDataSource(dataSource!!)
                    player?.prepareAsync()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun playAnimation() {
        if (leftAndRight) {
            setLeftDrawable(animationLeftDrawable)
            animationLeftDrawable.start()
        } else {
            setLeftDrawable(animationRightDrawable)
            animationRightDrawable.start()
        }
    }

    private fun stopAnimation() {
        if (leftAndRight) {
            animationLeftDrawable.stop()
            setLeftDrawable(voiceLeftDrawable)
        } else {
            animationRightDrawable.stop()
            setLeftDrawable(voiceRightDrawable)
        }

    }

    /**
     * The width grows linearly from min to max over 0–60 s. For example, with 42 and 56 px, a 30 s
     * clip gives 42 + 14 × 30 / 60 = 49 px. Durations of 0 or less get the minimum, and 60 or more
     * get the maximum.
     */
    private fun getVoiceWidth(): Int {
        return if (duration <= 0) {
            voiceMinWidth
        } else if (duration >= VOICE_TIME_MAX) {
            voiceMaxWidth
        } else {
            (voiceMinWidth + (voiceMaxWidth - voiceMinWidth) * duration / VOICE_TIME_MAX).toInt()
        }
    }
    /**
     * Implemented by whoever must hear about a bubble being clicked, before its playback toggles.
     */
    interface IClickItemListener {
        fun setOnClickItem(messageVoiceView: MessageVoiceView)
    }
}
