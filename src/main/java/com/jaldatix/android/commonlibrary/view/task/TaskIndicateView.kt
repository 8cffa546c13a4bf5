/*
 * Draws an indicator made of two concentric circles: a larger one in the bigColor attribute, with
 * a smaller one in smallColor painted over it. Both circles are centered at (circleBig,
 * circleBig), so the drawing fills a square twice the big radius wide, starting at the view's
 * top-left corner.
 */
package com.jaldatix.android.commonlibrary.view.task

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jaldatix.android.commonlibrary.R
import com.blankj.utilcode.util.SizeUtils

class TaskIndicateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr){

    /**
     * Radius of 6.5dp, also used as the center coordinate, so the drawing spans 13dp.
     */
    private var circleBig=SizeUtils.dp2px(6.5f).toFloat()
    private var circleSmall=SizeUtils.dp2px(2.5f).toFloat()
    private var mColorBig=0
    private var mColorSmall=0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.comm_task_indicate_view)
        // A missing attribute defaults to 0, a fully transparent color, so that circle is
        // invisible.
        mColorBig=typedArray.getColor(R.styleable.comm_task_indicate_view_comm_bigColor, 0)
        mColorSmall=typedArray.getColor(R.styleable.comm_task_indicate_view_comm_smallColor, 0)
        typedArray.recycle()
    }
    override fun onDraw(canvas: Canvas?) {
        val paintBig = Paint()
        paintBig.color = mColorBig
        paintBig.isAntiAlias = true
        canvas?.drawCircle(circleBig,circleBig,circleBig,paintBig)

        val paintSmall = Paint()
        paintSmall.color = mColorSmall
        paintSmall.isAntiAlias = true
        // Drawn second so the small circle sits on top of the big one.
        canvas?.drawCircle(circleBig,circleBig,circleSmall,paintSmall)
    }
}
