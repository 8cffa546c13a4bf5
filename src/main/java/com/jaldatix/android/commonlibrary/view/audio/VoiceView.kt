/*
 * Text view that shows a voice clip's length and scales its width with that length, from 80 dp at
 * zero up to 210 dp at VOICE_TIME_MAX or more.
 */
package com.jaldatix.android.commonlibrary.view.audio

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

import com.blankj.utilcode.util.SizeUtils

import kotlin.jvm.JvmOverloads

/**
 * 语音条
 */
class VoiceView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0) : AppCompatTextView(context, attributeSet, defAttrStyle) {
    private val VOICE_TIME_MAX = 60F
    private var voiceMinWidth = SizeUtils.dp2px(80f)
    private var voiceMaxWidth = SizeUtils.dp2px(210f)
    private var duration = 0

    init {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setPadding(SizeUtils.dp2px(12f), 0, SizeUtils.dp2px(17f), 0)
        setTextColor(Color.WHITE)
    }

    /**
     * Stores the length, sets the width in pixels and shows the number with a ″ suffix.
     */
    fun setAudio(duration: Int) {
        this.duration = duration
        width = getVoiceWidth()
        text = "$duration″"
        invalidate()
    }

    /**
     * Uses linear interpolation between the two widths in pixels; at a density of 2 these are 160
     * and 420, so 30 gives 160 + 260 × 30 / 60 = 290 px.
     */
    private fun getVoiceWidth(): Int {
        return when {
            duration <= 0 -> voiceMinWidth

            duration>=VOICE_TIME_MAX -> voiceMaxWidth

            else -> (voiceMinWidth+(voiceMaxWidth-voiceMinWidth) * duration / VOICE_TIME_MAX).toInt()
        }
    }
}
