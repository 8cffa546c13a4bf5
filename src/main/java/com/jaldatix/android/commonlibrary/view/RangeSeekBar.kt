/*
 * Holds two values in value units and maps them to pixels on a horizontal line inset by the thumb
 * radius. onDraw paints the track, the selected range and both thumbs. A touch drags whichever
 * thumb it started nearer to, snapping through xToValue and keeping reserve between the thumbs,
 * and the listener hears only real changes. Call setRules before use, since it sets the bounds and
 * resets both values to them.
 */
package com.jaldatix.android.commonlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Seek bar with two thumbs choosing a range [min, max]. setRules sets the bounds, the smallest gap
 * between the thumbs and the number of steps; values snap to those steps.
 */
class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface OnRangeChangedListener {
        fun onRangeChanged(seekBar: RangeSeekBar, min: Float, max: Float)
    }

    private var minValue = 0f
    private var maxValue = 100f
    /**
     * In value units; applied only while dragging, not by setValue.
     */
    private var reserve = 0f
    private var cellsCount = 0

    /**
     * Thumb positions in value units, not pixels.
     */
    private var leftValue = 0f
    private var rightValue = 100f

    private val density = resources.displayMetrics.density
    /**
     * 12dp; also the inset at both ends of the line, so a thumb at an end stays inside the view.
     */
    private val thumbRadius = 12 * density
    private val lineWidth = 4 * density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = lineWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#A28DFF")
        strokeWidth = lineWidth
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(2 * density, 0f, density, Color.GRAY)
    }

    private var listener: OnRangeChangedListener? = null
    //0: none, 1: left thumb, 2: right thumb
    private var touchingThumb = 0

    init {
        // The shadow layer needs a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        this.listener = listener
    }

    /**
     * @param reserve the smallest distance between the two values
     * @param cellsCount number of steps between min and max; 0 means no snapping
     */
    fun setRules(min: Int, max: Int, reserve: Float, cellsCount: Int) {
        minValue = min.toFloat()
        maxValue = max.toFloat()
        this.reserve = reserve
        this.cellsCount = cellsCount
        setValue(min, max)
    }

    fun setValue(min: Int, max: Int) {
        leftValue = min.toFloat().coerceIn(minValue, maxValue)
        // The right value is clamped to at least the left: with bounds 0..100, setValue(80, 50)
        // gives 80 and 80.
        rightValue = max.toFloat().coerceIn(leftValue, maxValue)
        invalidate()
    }

    private val lineLeft get() = paddingLeft + thumbRadius
    private val lineRight get() = width - paddingRight - thumbRadius

    private fun valueToX(value: Float): Float {
        // Equal bounds would divide by zero; both thumbs are then drawn at the left end.
        if (maxValue <= minValue) return lineLeft
        return lineLeft + (value - minValue) / (maxValue - minValue) * (lineRight - lineLeft)
    }

    private fun xToValue(x: Float): Float {
        // Example: with the line from 20 to 220 px, bounds 0..100 and 10 cells, x = 133 gives
        // ratio 0.565, value 56.5 and 5.65 cells, which rounds to 6, so the value is 60.
        val ratio = ((x - lineLeft) / (lineRight - lineLeft)).coerceIn(0f, 1f)
        var value = minValue + ratio * (maxValue - minValue)
        if (cellsCount > 0) {
            val cell = (maxValue - minValue) / cellsCount
            value = minValue + Math.round((value - minValue) / cell) * cell
        }
        return value
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wants the thumb diameter plus the vertical padding and 4dp, within the parent's limits;
        // the width is taken as given.
        val height = resolveSize((thumbRadius * 2 + paddingTop + paddingBottom + 4 * density).toInt(), heightMeasureSpec)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        canvas.drawLine(lineLeft, cy, lineRight, cy, linePaint)
        val lx = valueToX(leftValue)
        val rx = valueToX(rightValue)
        canvas.drawLine(lx, cy, rx, cy, rangePaint)
        canvas.drawCircle(lx, cy, thumbRadius, thumbPaint)
        canvas.drawCircle(rx, cy, thumbRadius, thumbPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val lx = valueToX(leftValue)
                val rx = valueToX(rightValue)
                // The nearer thumb is taken; when both sit together, the side of the touch decides.
                touchingThumb = if (Math.abs(event.x - lx) < Math.abs(event.x - rx) || (lx == rx && event.x < lx)) 1 else 2
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                moveThumb(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                moveThumb(event.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The position where the finger lifts is applied too, before the drag ends.
                moveThumb(event.x)
                touchingThumb = 0
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun moveThumb(x: Float) {
        val value = xToValue(x)
        val oldLeft = leftValue
        val oldRight = rightValue
        if (touchingThumb == 1) {
            // Example: with the right thumb at 60 and reserve 10, dragging the left thumb to 70
            // leaves it at 50.
            leftValue = Math.min(value, rightValue - reserve).coerceAtLeast(minValue)
        } else if (touchingThumb == 2) {
            rightValue = Math.max(value, leftValue + reserve).coerceAtMost(maxValue)
        }
        // Unchanged values, for example after a move within one cell, neither redraw nor notify.
        if (oldLeft != leftValue || oldRight != rightValue) {
            invalidate()
            listener?.onRangeChanged(this, leftValue, rightValue)
        }
    }
}
