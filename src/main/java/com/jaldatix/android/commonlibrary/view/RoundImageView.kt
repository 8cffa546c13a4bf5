/*
 * Each draw builds a clip path from the padded content area and lets ImageView draw inside it;
 * changing radius or isCircle redraws.
 */
package com.jaldatix.android.commonlibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * ImageView whose content is clipped to rounded corners, or to a circle when isCircle is set.
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    //圆角半径(px)
    var radius: Float = 8 * resources.displayMetrics.density
        set(value) {
            field = value
            invalidate()
        }

    //是否裁成圆形
    var isCircle = false
        set(value) {
            field = value
            invalidate()
        }

    private val clipPath = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        // The clip covers only the area inside the padding.
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        clipPath.reset()
        if (isCircle) {
            // The circle is centred in that area with half its shorter side as radius, so a
            // 200x100 area gives radius 50.
            clipPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        }
        // Saving and restoring keeps the clip from affecting anything drawn after the image.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
