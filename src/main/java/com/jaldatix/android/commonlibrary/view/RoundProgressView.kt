/*
 * Draws a translucent rounded-rectangle mask, then erases a ring and a growing pie wedge out of it
 * so that whatever lies behind the view shows through in proportion to the progress. A caption is
 * drawn below the ring. Attributes are read once during construction, and the text paint is
 * configured from them afterwards. setProgress stores a value that onDraw turns into the wedge's
 * sweep angle. The software layer gives the erasing draws a bitmap of the view's own to act on.
 */
package com.jaldatix.android.commonlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.jaldatix.android.commonlibrary.R

class RoundProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs,defStyleAttr) {

    /**
     * Shared by the mask, ring and wedge draws; onDraw resets it before the mask and before the
     * ring, but not before the wedge.
     */
    private val paint = Paint()
    //遮罩颜色
    private var maskColor : Int = Color.BLACK
    //遮罩的透明度(0~255)
    private var maskAlpha : Int = 153
    //文字画笔
    private val textPaint = Paint()
    //文字颜色
    private var textColor:Int = Color.WHITE
    //文字大小
    private var textSize: Float = 0f
    //文字距离进度圆环的距离
    private var textMarginTop: Float = 0f
    //是否居中显示
    private var isCenter = true
    //文字
    private var text : String? = null
    //View的圆角
    private var radius = 0f
    //大圆环的半径
    private var bigR = 0f
    //小圆环的半径
    private var smallR = 0f
    //大圆环的矩形
    private var bigCircleRectF = RectF()

    /**
     * CLEAR sets the covered pixels to fully transparent, which is how the ring and wedge are cut
     * out of the mask.
     */
    private val clearPorterDuff = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    //圆环进度(0~100)
    private var progress = 0

    init {
        // Must run before the text paint is set up, so the styled colour and size reach textPaint.
        initAttrs(context,attrs,defStyleAttr)
        textPaint.apply {
            isAntiAlias = true
            color = textColor
            textSize = this@RoundProgressView.textSize
            textAlign = Paint.Align.CENTER
        }
        // Gives the view its own offscreen bitmap, so CLEAR erases only the mask drawn here rather
        // than acting on the window's surface.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null)
        // Applies a fixed default caption only when no tipsText attribute produced a value.
        if (text == null) text = "游戏准备中"
    }

    //初始化自定义属性
    @SuppressLint("ResourceType")
    private fun initAttrs(context: Context, attributeSet: AttributeSet?, defAttrStyle:Int) {
        // Only attributes present in the XML or style are visited by the loop below, so an unset
        // one keeps its field's initial value; for example, textSize stays 0, not 10dp.
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.RoundProgressView,defAttrStyle,0)
        (0 until array.indexCount).asSequence().map { array.getIndex(it) }
            .forEach {
                when(it) {
                    R.styleable.RoundProgressView_maskAlpha ->  {
                        maskAlpha = array.getInteger(it, 153)
                    }

                    R.styleable.RoundProgressView_maskColor -> {
                        maskColor = array.getColor(it,Color.BLACK)
                    }

                    R.styleable.RoundProgressView_tipsTextColor -> {
                        textColor = array.getColor(it,Color.WHITE)
                    }

                    R.styleable.RoundProgressView_tipsTextSize -> {
                        textSize = array.getDimension(it,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,resources.displayMetrics))
                    }

                    R.styleable.RoundProgressView_tipsTextMarginTop -> {
                        textMarginTop = array.getDimension(it,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,6f,resources.displayMetrics))
                    }

                    R.styleable.RoundProgressView_tipsText -> {
                        text = array.getString(it)
                    }

                    R.styleable.RoundProgressView_corner -> {
                        radius = array.getDimension(it,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0f,resources.displayMetrics))
                    }

                    R.styleable.RoundProgressView_bigCircleR -> {
                        bigR = array.getDimension(it,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0f,resources.displayMetrics))
                    }

                    R.styleable.RoundProgressView_smallCircleR -> {
                        smallR = array.getDimension(it, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0f,resources.displayMetrics))
                    }

                    R.styleable.RoundProgressView_isCenter -> {
                        isCenter = array.getBoolean(it,true)
                    }
                }
            }

        // Clamps to the 0–255 range Paint accepts; for example, 300 becomes 255 and -5 becomes 0.
        if (maskAlpha < 0) maskAlpha = 0
        if (maskAlpha > 255) maskAlpha = 255
        // A TypedArray must be recycled once all values are read.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing can be placed before the view has a size.
        if (width == 0 || height == 0) return
        //绘制圆角
        paint.reset()
        //绘制圆角矩形
        paint.apply {
            isAntiAlias = true
            color = maskColor
            // Set after color, so it replaces the colour's own alpha component.
            alpha = maskAlpha
            canvas.drawRoundRect(0f,0f,width.toFloat(),height.toFloat(),radius,radius,paint)
        }
        //绘制圆环
        //注意文字在圆环的下面，保证文字整体居中的情况下，需要计算下圆环的Y和View垂直居中的距离
        val textWithMarginTop = if (!isCenter) (textMarginTop + textSize) else 0f
        paint.reset()
        //绘制大圆环(抠掉)
        paint.apply {
            isAntiAlias = true
            xfermode = clearPorterDuff
            style = Paint.Style.STROKE
            // A stroke is centred on its path, so with bigR 40 and smallR 30 the cleared band
            // spans radii 35 to 45.
            strokeWidth = (bigR - smallR)
            bigCircleRectF.left = (width / 2f) - bigR
            // When isCenter is false, the ring moves up by half the text block; with height 200,
            // margin 6 and size 10, its centre is at y 92 instead of 100.
            bigCircleRectF.top = (height - textWithMarginTop) / 2f - bigR
            bigCircleRectF.right = (width / 2f) + bigR
            bigCircleRectF.bottom = ((height - textWithMarginTop) / 2f) + bigR
            canvas.drawArc(bigCircleRectF,0f,360f,false,this)
        }
        //绘制进度
        paint.apply {
            // The xfermode is still CLEAR from the ring, and useCenter true makes a filled pie
            // from the centre, so the wedge is erased too.
            style = Paint.Style.FILL
            // Maps progress to degrees; for example, 25 gives 90°, and values outside 0–100 are
            // clamped to 0–360°.
            var angle = progress * 360f / 100f
            if (angle < 0) angle = 0f
            if (angle > 360 ) angle = 360f
            // Starting at -90° puts the wedge's origin at 12 o'clock, and it sweeps clockwise.
            canvas.drawArc(bigCircleRectF,-90f,angle,true,this)
        }
        //绘制文字
        text?.apply {
            val x = width / 2f
            // Baseline placed textMarginTop plus one text size below the ring's bottom edge.
            val y = (height - textWithMarginTop) / 2f + bigR + textMarginTop + textSize
            canvas.drawText(this,x,y,textPaint)
        }
    }

    fun setProgress(progress: Int) {
        // Stored unclamped; onDraw limits the angle, and invalidate schedules the redraw.
        this.progress = progress
        invalidate()
    }

    fun getProgerss():Int {
        return  progress
    }
}
