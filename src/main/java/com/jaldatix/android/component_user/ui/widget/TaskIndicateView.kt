/*
 * Draws a two-tone dot: a filled circle of radius 6.5 dp in the big colour, with a concentric 2.5
 * dp circle in the small colour on top. Both colours come from XML attributes and default to
 * transparent, so an unstyled view draws nothing visible.
 */
package com.jaldatix.android.component_user.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.jaldatix.android.component_user.R
import com.blankj.utilcode.util.SizeUtils

class TaskIndicateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var circleBig: Float = SizeUtils.dp2px(6.5f).toFloat()
    private var circleSmall: Float = SizeUtils.dp2px(2.5f).toFloat()
    private var mColorBig: Int = 0
    private var mColorSmall: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.user_task_indicate_view).apply {
            mColorBig = getColor(
                R.styleable.user_task_indicate_view_user_bigColor,
                Color.TRANSPARENT
            )
            mColorSmall = getColor(
                R.styleable.user_task_indicate_view_user_smallColor,
                Color.TRANSPARENT
            )
            // The TypedArray is released once both colours have been read.
            recycle()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        val bigPaint = Paint().apply {
            color = mColorBig
            isAntiAlias = true
        }
        // The centre is at (circleBig, circleBig), so the dot fills the top-left 13 dp square.
        canvas?.drawCircle(circleBig, circleBig, circleBig, bigPaint)
        val smallPaint = Paint().apply {
            color = mColorSmall
            isAntiAlias = true
        }
        // The small circle is drawn second so it paints over the centre of the big one.
        canvas?.drawCircle(circleBig, circleBig, circleSmall, smallPaint)
    }
}
