/*
 * Draws seven picture circles along the upper half of an ellipse and, once started, slides every
 * circle one slot to the right in a timed loop. Each circle's slot angle is turned into an arc
 * length on the half-ellipse path, and PathMeasure turns that length into a point. The update
 * listener interpolates angles and radii during a step. The end listener shifts every circle's
 * slot index by one, wraps the rightmost circle back to the left and gives it a picture. startMove
 * begins the loop, each finished step schedules the next until stopMove is called, and the circle
 * that lands in the middle slot supplies getCurrentResId.
 */
package com.jaldatix.android.commonlibrary.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.R
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Random
import java.util.concurrent.TimeUnit

class EllipseView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    //移动结束回调
    private var moveEnd: (() -> Unit)? = null
    //当前中心圆
    private var mCircleInfoBean: CircleInfoBean? = null
    private val mPaint = Paint()
    //椭圆
    private val ellipseRectF = RectF()
    /**
     * Upper half of the ellipse, running from its leftmost point over the top to its rightmost
     * point; every circle centre lies on this path.
     */
    private val ellipsePath = Path()
    private var pathMeasure: PathMeasure? = null
    //中心线位置
    private var centerAngle = 90f
    //所有圆
    private val circleList = mutableListOf<CircleInfoBean>()
    //角度
    private val angleList = mutableListOf<Float>()
    //中间圆位置
    private val centerIndex = 3
    /**
     * Slot count: circleList and angleList each hold this many entries, and slot indices wrap at
     * this value.
     */
    private val maxCount = 7
    //动画
    private val moveAnimation = ValueAnimator.ofFloat(0f, 1f)
    private var duration = 1000L
    private var intervalTime = 2000L
    private var intervalDisposable: Disposable? = null
    private val random = Random()

    /**
     * Angle covered in one step by the two circles that enter and leave the middle slot;
     * smallAngleDiff is the step for every other circle.
     */
    private var bigAngleDiff: Float = 0.toFloat()
    private var smallAngleDiff: Float = 0.toFloat()
    private var nidalee: Int = 0
    private var stopMove = false //是否停止移动

    /**
     * Paired by position with bitmapList, so a circle's resId names the picture it shows, and
     * transfers copy both together.
     */
    private val resList = mutableListOf(
            R.drawable.default_soul_1,
            R.drawable.default_soul_2,
            R.drawable.default_soul_3,
            R.drawable.default_soul_4,
            R.drawable.default_soul_5
    )

    private val bitmapList = mutableListOf(
            BitmapFactory.decodeResource(resources, R.drawable.default_soul_1),
            BitmapFactory.decodeResource(resources, R.drawable.default_soul_2),
            BitmapFactory.decodeResource(resources, R.drawable.default_soul_3),
            BitmapFactory.decodeResource(resources, R.drawable.default_soul_4),
            BitmapFactory.decodeResource(resources, R.drawable.default_soul_5)
    )

    private var bigR: Float = 0.toFloat()
    private var smallR: Float = 0.toFloat()
    private var diffR: Float = 0.toFloat()
    private var ringW: Float = 0.toFloat()

    init {
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = dp2Px(2f)
        // In scaled units the middle circle has radius 45 and the others 25, so a step changes two
        // radii by diffR = 20.
        bigR = dp2Px(45f)
        smallR = dp2Px(25f)
        diffR = bigR - smallR
        ringW = dp2Px(3f)
        // The ellipse spans x from -74 to 434 and y from 45 to 538, so its top point is (180, 45);
        // a radius-45 circle there touches the view's top and is centred on a 360-unit-wide
        // screen.
        ellipseRectF.left = dp2Px(-74f)
        ellipseRectF.top = dp2Px(45f)
        ellipseRectF.right = dp2Px(434f)
        ellipseRectF.bottom = dp2Px(538f)
        ellipsePath.addArc(ellipseRectF, -180f, 180f)
        pathMeasure = PathMeasure(ellipsePath, false)
        initAngles()
        initAnimator()
    }

    /**
     * Slot angles are sweeps from the leftmost point, symmetric about 90: atan(1.872) is about
     * 61.9 and atan(17.8/19) about 43.1, giving roughly 24.3, 43.1, 61.9, 90, 118.1, 136.9 and
     * 155.7.
     */
    private fun initAngles() {
        bigAngleDiff = centerAngle - getLeft1Angle()
        smallAngleDiff = getLeft1Angle() - getLeft2Angle()
        angleList.add(getLeft2Angle() - (getLeft1Angle() - getLeft2Angle()))
        angleList.add(getLeft2Angle())
        angleList.add(getLeft1Angle())
        angleList.add(centerAngle)
        angleList.add(180 - getLeft1Angle())
        angleList.add(180 - getLeft2Angle())
        angleList.add(180 - getLeft2Angle() + (getLeft1Angle() - getLeft2Angle()))
        angleList.forEachIndexed { index, angle ->
            val resId = resList[random.nextInt(500) / 100]
            when (index) {
                0 -> {
                    // Slot 0 starts with the fifth picture and slot 6 with a random one; slots 1
                    // to 5 take pictures 1 to 5 in order, and only the middle slot gets bigR.
                    circleList.add(CircleInfoBean(index, angle, smallR, bitmapList[4], resList[4]))
                }
                6 -> {
                    circleList.add(CircleInfoBean(index, angle, smallR,
                            BitmapFactory.decodeResource(resources,resId),
                            resId))

                }
                centerIndex -> {
                    circleList.add(CircleInfoBean(index, angle, bigR,
                            bitmapList[index - 1],resList[index - 1]))
                }
                else -> {
                    circleList.add(CircleInfoBean(index, angle, smallR,
                            bitmapList[index - 1],resList[index - 1]))
                }
            }
        }
    }

    private fun initAnimator() {
        moveAnimation.addUpdateListener {
            val value = it.animatedValue as Float
            circleList.forEach {
                if (it.index == centerIndex) {
                    // The middle circle moves to slot 4 (90 + 28.1 = 118.1) while shrinking from
                    // bigR to smallR.
                    it.angle = angleList[it.index] + bigAngleDiff * value
                    it.r = bigR - diffR * value
                } else if (it.index == centerIndex - 1) {
                    // The slot-2 circle moves into the middle (61.9 + 28.1 = 90) and grows to
                    // bigR, so in every frame these two radii sum to bigR + smallR.
                    it.angle = angleList[it.index] + bigAngleDiff * value
                    it.r = smallR + diffR * value
                } else {
                    // Other circles advance 18.8 degrees to the next slot; the slot-6 circle goes
                    // to about 174.5, past the last slot, and is the one that wraps.
                    it.angle = angleList[it.index] + smallAngleDiff * value
                }
            }
            invalidate()
        }
        moveAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Each index goes up by one and 6 wraps to 0, so the indices stay a permutation of 0
            // to 6 and each later lookup by index finds exactly one circle.
            override fun onAnimationEnd(animation: Animator?) {
                circleList.forEach {
                    var index = it.index + 1
                    if (index >= maxCount) index = 0
                    it.index = index
                    //矫正中心圆
                    if (it.index == centerIndex){
                        // mCircleInfoBean stays null until the first step finishes.
                        mCircleInfoBean = it
                    }
                }
                var bitmap:Bitmap? = null
                var bitmapResID = 0
                circleList.forEach {
                    // After the shift, slot 5 holds the former slot-4 circle; its picture goes to
                    // the wrapped circle now in slot 0, and the !! holds because slot 5 always
                    // exists. The wrapped circle's angle is only reset when the next step's first
                    // frame recomputes it.
                    if (it.index == 5) {
                        bitmap = it.bitmap
                        bitmapResID = it.resId
                    }
                }
                circleList.forEach {
                    if (it.index == 0) {
                        it.bitmap = bitmap!!
                        it.resId = bitmapResID
                    }
                }
                // The callback runs before the next step is scheduled; once stopMove has set the
                // flag, the loop ends here.
                moveEnd?.invoke()
                if (!stopMove) {
                    startMoveDelay(intervalTime)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the offered size whatever the mode; height is fixed at 269 scaled units.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), dp2Px(269f).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawCircles(canvas)
    }

    private fun drawCircles(canvas: Canvas) {
        circleList.forEach {
            pathMeasure?.let { measure ->
                val position = FloatArray(2)
                // The angle becomes a distance along ellipsePath, and getPosTan returns the point
                // at that distance as the circle centre.
                measure.getPosTan(getArcLengthByAngle(it.angle), position, null)
                val circleRectF = RectF()
                mPaint.style = Paint.Style.FILL
                mPaint.color = Color.WHITE
                circleRectF.left = position[0] - it.r
                circleRectF.top = position[1] - it.r
                circleRectF.right = position[0] + it.r
                circleRectF.bottom = position[1] + it.r
                canvas.drawOval(circleRectF, mPaint)
                // The picture is inset by ringW inside the white disc, leaving a 3-unit white
                // ring.
                circleRectF.left = position[0] - it.r + ringW
                circleRectF.top = position[1] - it.r + ringW
                circleRectF.right = position[0] + it.r - ringW
                circleRectF.bottom = position[1] + it.r - ringW
                canvas.drawBitmap(it.bitmap, null, circleRectF, mPaint)
            }
        }
    }

    /**
     * Length of the sub-arc swept from the leftmost point through angle degrees; 90 reaches the
     * top point. A new Path and PathMeasure are built for each circle in each frame.
     */
    private fun getArcLengthByAngle(angle: Float): Float {
        val path = Path()
        path.addArc(ellipseRectF, -180f, angle)
        val measure = PathMeasure(path, false)
        return measure.length
    }

    //左侧第一、第二个圆所在角度
    private fun getLeft1Angle() = (Math.atan(1.872) * 180f / Math.PI).toFloat()
    private fun getLeft2Angle() = (Math.atan(17.8 / 19) * 180f / Math.PI).toFloat()

    /**
     * Scales so that 360 units span the screen width: on a 1080-pixel-wide screen, dp2Px(45f) is
     * 135 pixels.
     */
    private fun dp2Px(dp: Float): Float = dp * (context.resources.displayMetrics.widthPixels / 360f)


    /***Public***/
    fun startMove(duration: Long, intervalTime: Long, moveEnd: () -> Unit) {
        // Ignored while a step runs; otherwise it replaces the callback and interval and starts a
        // step at once.
        if (!moveAnimation.isRunning) {
            stopMove = false
            this.moveEnd = moveEnd
            this.intervalTime = intervalTime
            moveAnimation.duration = duration
            moveAnimation.startDelay = 0
            moveAnimation.start()
        }
    }

    private fun startMoveDelay(delay: Long) {
        stopInterval()
        // Any earlier pending restart is disposed first, so at most one delayed start is queued.
        intervalDisposable = Observable.just(1)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(SchedulersUtil.applySchedulers())
                .subscribe {
                    moveAnimation.start()
                }
    }

    private fun stopInterval(){
        if (intervalDisposable != null && !intervalDisposable!!.isDisposed) {
            intervalDisposable?.dispose()
        }
    }

    /**
     * 获取中心ResId
     */
    fun getCurrentResId(): Int? {
        LogUtils.e("resId2222:${mCircleInfoBean?.resId}")
        return mCircleInfoBean?.resId
    }

    /**
     * 结束移动
     */
    fun stopMove(): Boolean {
        // Returns false when idle and cancels a pending restart; returns true while a step runs,
        // letting it finish and fire moveEnd without scheduling another step.
        return if (!moveAnimation.isRunning) {
            LogUtils.e("动画没有进行")
            stopInterval()
            false
        } else {
            LogUtils.e("动画正在进行中")
            stopMove = true
            true
        }
    }

    /***Inner Class***/
    data class CircleInfoBean(var index: Int, var angle: Float, var r: Float, var bitmap: Bitmap,var resId:Int)
}
