/*
 * Drives one MediaRecorder per touch gesture. A press starts recording into a new cache file,
 * moves only change the hint, and release, cancel, the 60 s timer or detaching all end in finish.
 * finish is the single exit and returns at once when no recorder is active, so a release after the
 * timer has fired does nothing. The listener hears startRecorder only once recording has really
 * begun, and afterwards either completeRecorder or cancelRecorder.
 */
package com.jaldatix.android.component_message.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.media.MediaRecorder
import android.net.Uri
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import java.io.File

/**
 * 按住说话：press and hold to record a voice message (AMR, at most 60 s), release to send it,
 * slide out of the view to cancel. Only friends (relationship 3) may record.
 */
class RecorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    interface OnRecorderListener {
        fun startRecorder()

        fun cancelRecorder()

        /**
         * path is the recorded file, duration in whole seconds.
         */
        fun completeRecorder(path: Uri, duration: Int)
    }

    private val hint = TextView(context)
    private var listener: OnRecorderListener? = null
    private var relationship = 0
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L

    /**
     * Sends the recording when the limit is reached while the finger is still down; the later
     * ACTION_UP then finds no recorder and is ignored.
     */
    private val maxDurationRunnable = Runnable { finish(true) }

    init {
        hint.text = "按住说话"
        hint.setTextColor(Color.parseColor("#4A4A4A"))
        hint.gravity = Gravity.CENTER
        addView(hint, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: OnRecorderListener) {
        this.listener = listener
    }

    fun setRelationship(relationship: Int) {
        this.relationship = relationship
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false for ACTION_DOWN tells Android this view does not want the
                // gesture, so it gets no MOVE or UP for it and finish never runs.
                if (relationship != 3) {
                    Toast.makeText(context, "成为好友后才能发送语音", Toast.LENGTH_SHORT).show()
                    return false
                }
                start()
            }
            MotionEvent.ACTION_MOVE -> {
                if (recorder != null) {
                    hint.text = if (isInside(event)) "松开发送" else "松开取消"
                }
            }
            // Lifting outside the view's bounds discards the recording; a system cancel always
            // discards it.
            MotionEvent.ACTION_UP -> finish(isInside(event))
            MotionEvent.ACTION_CANCEL -> finish(false)
        }
        return true
    }

    private fun isInside(event: MotionEvent) =
            event.x >= 0 && event.y >= 0 && event.x <= width && event.y <= height

    private fun start() {
        val out = File(context.cacheDir, "voice_${System.currentTimeMillis()}.amr")
        try {
            recorder = MediaRecorder()
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(out.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // A failed prepare or start leaves no recorder, file or timer, so the gesture's later
            // finish returns at once and the listener is not told.
            e.printStackTrace()
            recorder?.release()
            recorder = null
            return
        }
        // State is set only after start succeeds; the file name uses the current time and lives in
        // the cache directory.
        file = out
        startTime = SystemClock.elapsedRealtime()
        hint.text = "松开发送"
        postDelayed(maxDurationRunnable, MAX_DURATION)
        listener?.startRecorder()
    }

    private fun finish(send: Boolean) {
        val current = recorder ?: return
        removeCallbacks(maxDurationRunnable)
        // Cleared before stop so that any repeated or nested call returns early.
        recorder = null
        hint.text = "按住说话"
        var ok = true
        try {
            // MediaRecorder.stop throws when no valid audio was captured, as after a very short
            // press; that recording is then dropped.
            current.stop()
        } catch (e: RuntimeException) {
            ok = false
        }
        current.release()
        val out = file
        file = null
        // Whole seconds, rounded down: 2.9 s gives 2, and a 0.5 s recording gives 0.
        val duration = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        if (send && ok && out != null) {
            listener?.completeRecorder(Uri.fromFile(out), duration)
        } else {
            // Unsent or failed recordings are deleted so their cache files do not pile up.
            out?.delete()
            listener?.cancelRecorder()
        }
    }

    override fun onDetachedFromWindow() {
        finish(false)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val MAX_DURATION = 60 * 1000L
    }
}
