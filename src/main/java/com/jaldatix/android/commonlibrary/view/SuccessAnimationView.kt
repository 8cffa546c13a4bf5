/*
 * Runs a burst effect: 20 small ImageViews with randomly chosen drawables are created at
 * construction and stacked at the centre by onLayout. Each play call resets their translations,
 * then animates each one along a quadratic Bezier curve from the view's centre toward a random
 * point, mirrored left or right at random. Sizes and distances come from dp2Px, which scales by
 * screen width.
 */
package com.jaldatix.android.commonlibrary.view

import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import com.jaldatix.android.commonlibrary.R

import java.util.Random

class SuccessAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Drawables picked from at random; the first one is sized differently from the others in
     * initElements.
     */
    private val resList = mutableListOf(
        R.drawable.ic_dot_successanimation_ff537d,
        R.drawable.ic_smallstar_orange,
        R.drawable.ic_smallstar_yellow
    )

    private val elementList = ArrayList<Element>()
    private val elementCount = 20

    private val random = Random()

    init {
        initElements()
    }

    private fun initElements() {
        val sizeL = mutableListOf(dp2Px(12f), dp2Px(18f))

        repeat(elementCount) {
            // 随机选取图片资源
            val resIL = resList[random.nextInt(300) / 100]
            // 设置图片尺寸
            val sizeF = if (resIL == R.drawable.ic_dot_successanimation_ff537d) {
                // The dot drawable is always 6 units; the others get 12 or 18 at random.
                dp2Px(6f)
            } else {
                sizeL[random.nextInt(sizeL.size)]
            }
            // 生成动画控件
            val view = ImageView(context)
            view.setImageResource(resIL)
            val element = Element(view,sizeF.toInt())
            elementList.add(element)
        }

        // 添加到当前控件中
        for (element in elementList) {
            // Uses the element's own pixel size for both dimensions, the same size onLayout uses
            // to centre it.
            val layoutParams = LayoutParams(element.size,element.size)
            addView(element.view, layoutParams)
        }

    }


    fun play() {
        for (element in elementList) {
            // Moves every element back onto the centre so a repeated play starts from the stacked
            // position.
            element.view.translationX = 0f
            element.view.translationY = 0f
        }

        // 最小移动时间和随机范围
        val minTime = 500
        val timeRange = 200

        // 指定打散范围
        val outPointXidleft = (context.resources.displayMetrics.widthPixels / 2)
        val minOutPointOffsetX = dp2Px(60f).toInt()
        val outPointYidleft = dp2Px(320f).toInt()
        val minOutPointOffsetY = dp2Px(100f).toInt()

        for (element in elementList) {
            // Gives each element a duration from 500 to 699 ms, so they arrive at different times.
            val itemTime = random.nextInt(timeRange) + minTime
            // 创建打散终点
            val pointF = PointF()
            // 范围偏移
            pointF.x = random.nextInt(outPointXidleft).toFloat() + minOutPointOffsetX + outPointXidleft
            pointF.y = random.nextInt(outPointYidleft).toFloat() + minOutPointOffsetY
            // 开始移动
            startBezierCurveAnimation(element.view, pointF, itemTime.toLong())
        }
    }

    private fun startBezierCurveAnimation(view: ImageView, endPoint: PointF, duration: Long) {
        // Start point is this view's centre, where onLayout placed the elements.
        val startPoint = PointF(this.width / 2f, this.height / 2f)
        // 贝塞尔曲线中间控制点
        val controlPoint = PointF(
            (endPoint.x - startPoint.x) / 3f + startPoint.x,
            if (endPoint.y < startPoint.y) endPoint.y - 200 else startPoint.y - 200
        )

        // The control point sits a third of the way along x and 200 px above the higher of start
        // and end; for example, start (540,800) and end (900,400) give control (660,200).
        val valueAnimator = ValueAnimator.ofObject(
            BezierEvaluator(controlPoint), startPoint, endPoint
        )

        // Picked once per element per play, so each element keeps one side for its whole flight.
        var isLeft: Boolean = random.nextBoolean()

        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val currentPoint = animation.getAnimatedValue() as PointF
                // 记录当前的根据实时计算的中心点，位移量
                var translationX = currentPoint.x - startPoint.x
                // The animated point is turned into an offset from the start, since translation is
                // relative to the laid-out position.
                val translationY = currentPoint.y - startPoint.y

                // 随机左、右，可根据isLeft参数调整
                translationX = if (isLeft) -translationX else translationX
                view.translationX = translationX
                view.translationY = translationY
            }
        })
        // Makes the fraction grow slowly at first, so elements speed up as they fly out.
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    class BezierEvaluator(private val controlPoint: PointF) : TypeEvaluator<PointF> {
        override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
            // Quadratic Bezier: a fraction of 0 returns the start, 1 returns the end, and 0.5
            // gives 0.25·start + 0.5·control + 0.25·end.
            val x =
                (1 - fraction) * (1 - fraction) * startValue.x + 2 * fraction * (1 - fraction) * controlPoint.x + fraction * fraction * endValue.x
            val y =
                (1 - fraction) * (1 - fraction) * startValue.y + 2 * fraction * (1 - fraction) * controlPoint.y + fraction * fraction * endValue.y
            return PointF(x, y)
        }
    }



    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (element in elementList) {
            // Centre relative to this view's own bounds; size / 2 is integer division, so an odd
            // size such as 19 lays out 18 px wide.
            val centerX = (r - l) / 2
            val centerY = (b - t) / 2
            element.view.layout(
                centerX - element.size / 2,
                centerY - element.size / 2,
                centerX + element.size / 2,
                centerY + element.size / 2
            )

        }
    }

    //dp2px
    private fun dp2Px(dp: Float): Float {
        // Treats the screen width as 360 units; on a 1080 px wide screen the scale is 3, so 12
        // becomes 36 px.
        var scale = context.resources.displayMetrics.widthPixels / 360f
        return dp * scale
    }

    //data view,size
    data class Element(val view: ImageView, val size: Int)

}
