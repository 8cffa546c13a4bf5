/*
 * Overlay for a voice clip player that switches among three views from comm_view_voice_cover: a
 * loading spinner, a static icon and an animated playing icon. Player events choose which view
 * shows. Render start or buffering end shows the animation, while data source set or buffering
 * start shows the spinner. Stop, completion and error events bring back the static icon, and
 * status changes pick a view by their int_data value. A click is ignored while the spinner shows.
 * Otherwise the visible icon decides whether the click requests play or stop, so the icon state
 * acts as a toggle.
 */
package com.jaldatix.android.commonlibrary.view.audio

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.media.cover.BaseCover
import com.jaldatix.android.media.event.OnPlayerEventListener

import kotlinx.android.synthetic.main.comm_view_voice_cover.view.*

/**
 * 语音播放遮罩
 */
class VoicePlayCover(context: Context) : BaseCover(context) {
    // Receiver events are not handled.
    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {

    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            // The playing image's drawable is cast to AnimationDrawable, and every branch starts
            // or stops it along with the view's visibility.
            OnPlayerEventListener.PLAYER_EVENT_ON_RENDER_START, OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END -> { // 显示播放动画
                // If the cover view does not exist yet, the event changes nothing.
                view?.run {
                    findViewById<ProgressBar>(R.id.comm_pb_voice_cover).gone()
                    findViewById<ImageView>(R.id.comm_iv_voice_cover).gone()
                    val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
                    iv.show()
                    val playBgAnim = iv.drawable as AnimationDrawable
                    playBgAnim.start()
                }
            }
            OnPlayerEventListener.PLAYER_EVENT_ON_STOP -> { // 恢复静止图标
                view?.run {
                    findViewById<ProgressBar>(R.id.comm_pb_voice_cover).gone()
                    findViewById<ImageView>(R.id.comm_iv_voice_cover).show()
                    val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
                    val playBgAnim = iv.drawable as AnimationDrawable
                    playBgAnim.stop()
                    iv.gone()
                }
            }
            OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> { // 恢复静止图标
                view?.run {
                    findViewById<ProgressBar>(R.id.comm_pb_voice_cover).gone()
                    findViewById<ImageView>(R.id.comm_iv_voice_cover).show()
                    val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
                    val playBgAnim = iv.drawable as AnimationDrawable
                    playBgAnim.stop()
                    iv.gone()
                }
            }
            OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE -> { // 按播放状态切换图标
                view?.run {
                    findViewById<ProgressBar>(R.id.comm_pb_voice_cover).gone()
                    // Only status values 4 and 3 change the icons; any other value, or a missing
                    // bundle, just hides the spinner.
                    when (bundle?.getInt("int_data")) {
                        // Same result as a stop event.
                        4 -> {
                            findViewById<ImageView>(R.id.comm_iv_voice_cover).show()
                            val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
                            val playBgAnim = iv.drawable as AnimationDrawable
                            playBgAnim.stop()
                            iv.gone()
                        }

                        // Same result as render start.
                        3 -> {
                            findViewById<ImageView>(R.id.comm_iv_voice_cover).gone()
                            val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
                            iv.show()
                            val playBgAnim = iv.drawable as AnimationDrawable
                            playBgAnim.start()
                        }
                    }
                }
            }
            // During loading the spinner shows and both icons are hidden.
            OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START,
            OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET -> { // 显示加载中
                view?.run {
                    findViewById<ProgressBar>(R.id.comm_pb_voice_cover).show()
                    findViewById<ImageView>(R.id.comm_iv_voice_cover).gone()
                    val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
                    val playBgAnim = iv.drawable as AnimationDrawable
                    playBgAnim.stop()
                    findViewById<ImageView>(R.id.comm_iv_voice_cover_playing).gone()
                }
            }
        }
    }

    // Every error code, whatever its value, resets the cover to the static icon.
    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        view?.run {
            findViewById<ProgressBar>(R.id.comm_pb_voice_cover).gone()
            findViewById<ImageView>(R.id.comm_iv_voice_cover).show()
            val iv = findViewById<ImageView>(R.id.comm_iv_voice_cover_playing)
            val playBgAnim = iv.drawable as AnimationDrawable
            playBgAnim.stop()
            findViewById<ImageView>(R.id.comm_iv_voice_cover_playing).gone()
        }
    }

    // Inflated with no parent; the cover framework takes the returned view.
    override fun onCreateCoverView(context: Context): View =View.inflate(context, R.layout.comm_view_voice_cover, null)

    // The click listener is set at bind time and reads visibility through synthetic ids on the
    // clicked view.
    override fun onReceiverBind() {
        super.onReceiverBind()

        getView().setOnClickListener {
            if (it.comm_pb_voice_cover.visibility != View.VISIBLE) {
                if (it.comm_iv_voice_cover.visibility == View.VISIBLE) {
                    // The static icon shows while idle, so a click starts playback; the animated
                    // icon shows while playing, so a click stops it.
                    requestPlayAnyState(null)
                } else {
                    requestStop(null)
                }
            }
        }
    }
}
