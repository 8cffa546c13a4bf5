/*
 * Draws a circular record button and drives a WAV microphone recording with a live progress ring.
 * startRecording builds a recorder from the builder prepared in init, zeroes duration, starts a 40
 * ms RxJava interval and then starts capture. Each tick recomputes duration from startTime,
 * redraws, and every updateInterval/40 ticks passes duration to durationUpdate. onDraw turns
 * duration over maxDuration into the arc's sweep. stopRecording runs when the user calls it or
 * when a tick finds the limit reached; it stops capture and the timer, then hands the file path
 * and final duration to complete.
 */
package com.jaldatix.android.commonlibrary.view.audio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.jaldatix.android.audiorecorder.AimyAudioRecorder
import com.jaldatix.android.audiorecorder.AudioChannel
import com.jaldatix.android.audiorecorder.AudioFileType
import com.jaldatix.android.audiorecorder.AudioSampleRate
import com.jaldatix.android.audiorecorder.AudioSource
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.blankj.utilcode.util.SizeUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

/**
 * 动态条录音
 */
class RecordingView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0) : View(context, attributeSet, defAttrStyle) {
    /**
     * Used both as the arc's stroke width and as the corner radius of the stop square.
     */
    private val progressWidth = SizeUtils.dp2px(4f)
    private val progressColor = Color.parseColor("#A28DFF")
    private val stopBtnColor = Color.parseColor("#A28DFF")

    /**
     * Captured once, on the first draw with a positive width, as the smaller of width and height;
     * all shapes are laid out inside this square.
     */
    private var minW = 0 // 背景宽高

    private var dst: Rect? = null

    private var recorderBuilder: AimyAudioRecorder.Builder? = null
    private var recorder: AimyAudioRecorder? = null

    private var startTime = 0L
    /**
     * Overwritten by every startRecording call; the arc reaches a full circle when duration equals
     * this value.
     */
    private var maxDuration: Long = 60 * 1000 // 默认最长60s

    /**
     * Elapsed milliseconds since startTime, refreshed on each timer tick and reset to 0 when a
     * recording starts.
     */
    var duration = 0L
        private set
    var isRecording = false
        private set // 是否正在录音中

    private var start: (() -> Unit)? = null // 开始录制事件
    private var complete: ((file: String?, duration: Long) -> Unit)? = null // 完成录制事件
    private var durationUpdate: ((duration: Long) -> Unit)? = null // 更新录制时长事件
    private var updateInterval = 1000L // 更新录制时长的间隔(ms)
    private var timingDisposable: Disposable? = null // 计时的Observable

    private val mPaint = Paint()

    private var bgBitmap: Bitmap? = null

    init {
        bgBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.bg_record)

        mPaint.run {
            isAntiAlias = true

            strokeCap = Paint.Cap.ROUND
            strokeWidth = progressWidth.toFloat()
        }

        initRecorderBuilder()
    }

    /**
     * Sets the settings shared by every recording (stereo, WAV, 8000 Hz, microphone, directory
     * from FilePathUtils); startRecording only adds a new file name before building.
     */
    private fun initRecorderBuilder() {
        recorderBuilder = AimyAudioRecorder.Builder.build()
                .audioChannel(AudioChannel.STEREO)
                .audioFileType(AudioFileType.WAV)
                .audioSampleRate(AudioSampleRate.HZ_8000)
                .audioSource(AudioSource.MIC)
                .fileDir(FilePathUtils.getRecorderFileDir(context))
    }

    /**
     * Arc bounds, inset by half the stroke so the ring lies inside the white circle; computed once
     * and then reused.
     */
    private var oval: RectF? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn before layout gives the view a width.
        if (width > 0) {
            if (minW == 0) {
                minW = Math.min(width, height)
            }
            if (dst == null) {
                dst = Rect(0, 0, minW, minW)
            }

            // 背景
            bgBitmap?.let {
                // A null source rect draws the whole bitmap scaled into dst.
                canvas?.drawBitmap(it, null, dst, mPaint)
            }
            if (isRecording) {
                // 白色背景
                // 半径
                val whiteR = 0.36885247f * minW
                mPaint.color = Color.WHITE
                mPaint.style = Paint.Style.FILL
                canvas?.drawCircle(minW / 2f, minW / 2f, whiteR, mPaint)

                // 停止圆角矩形
                // 半宽
                val stopBtnW = 0.09016393f * minW
                // The paint is shared, so the fill style set for the circle also fills this
                // square; for minW 300 the half-width is about 27 px, giving a 54 px square.
                mPaint.color = stopBtnColor
                canvas?.drawRoundRect(minW / 2f - stopBtnW, minW / 2f - stopBtnW, minW / 2f + stopBtnW, minW / 2f + stopBtnW, progressWidth.toFloat(), progressWidth.toFloat(), mPaint)

                // 进度
                if (oval == null) {
                    oval = RectF(minW / 2f - whiteR + mPaint.strokeWidth / 2f, minW / 2f - whiteR + mPaint.strokeWidth / 2f,
                            minW / 2f + whiteR - mPaint.strokeWidth / 2f, minW / 2f + whiteR - mPaint.strokeWidth / 2f)
                }

                // Color, style and width are set again before each shape because the same Paint
                // draws all three.
                mPaint.strokeWidth = progressWidth.toFloat()
                mPaint.color = progressColor
                mPaint.style = Paint.Style.STROKE
                // For example, 15000 ms of 60000 gives a 90° sweep; starting at -90° makes the
                // ring grow clockwise from the top.
                val angle = duration.toFloat() / maxDuration.toFloat() * 360f
                canvas?.drawArc(oval, -90f, angle, false, mPaint)
            }
        }
    }

    /**
     * 开始录音
     */
    fun startRecording(start: () -> Unit, complete: (file: String?, duration: Long) -> Unit, maxDuration: Long = 60 * 1000) {
        // A call made while recording is ignored, so the running session keeps its callbacks and
        // limit.
        if (isRecording) {
            return
        }
        // The current time in the name gives each recording its own file in the configured
        // directory.
        recorderBuilder?.fileName("aimy_dynamic_${System.currentTimeMillis()}.wav")
        recorder = AimyAudioRecorder.build(context, recorderBuilder)

        this.start = start
        this.complete = complete
        this.maxDuration = maxDuration

        // duration is zeroed and the view redrawn so the ring starts empty; the start callback
        // runs before the recorder begins capture.
        isRecording = true
        // 开始计时
        startTiming()
        // 重置
        duration = 0
        invalidate()
        this.start?.invoke()
        recorder?.startRecording()
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        if (!isRecording) {
            return
        }
        // The duration passed to complete is the value from the last timer tick.
        recorder?.stopRecording()
        stopTiming()

        // With isRecording false, the next draw shows only the background.
        isRecording = false
        invalidate()
        // The recorder is kept after stopping, so its file path can still be read here.
        this.complete?.invoke(recorder?.filePath, duration)
    }

    /**
     * The interval in ms becomes a tick count when the next recording starts; 1000 gives every 25
     * ticks, while 100 truncates to 2 ticks, which is 80 ms.
     */
    fun setDurationUpdate(durationUpdate: ((duration: Long) -> Unit)?, updateInterval: Long = 1000) {
        this.durationUpdate = durationUpdate
        this.updateInterval = updateInterval
    }

    private fun startTiming() {
        // Disposing any earlier interval first keeps only one timer running.
        stopTiming()
        startTime = System.currentTimeMillis()

        val period = 40L
        val updateNeedTimes = updateInterval / period // 实际计时几次后进行一次更新
        var times = 0
        // With no initial delay, the first tick comes at once with times 0, so durationUpdate
        // fires right at the start.
        timingDisposable = Observable.interval(0, period, TimeUnit.MILLISECONDS)
                .compose(SchedulersUtil.applySchedulers())
                .subscribe {
                    this@RecordingView.duration = System.currentTimeMillis() - startTime

                    invalidate()

                    if (times % updateNeedTimes == 0L) {
                        this@RecordingView.durationUpdate?.invoke(this.duration)
                    }
                    times++

                    if (this.duration >= maxDuration) {
                        // Calling stopRecording from inside the tick also disposes this same
                        // subscription.
                        stopRecording()
                    }
                }
    }

    /**
     * Does nothing when there is no timer or it is already disposed.
     */
    private fun stopTiming() {
        timingDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }


}
