/*
 * Draws a white block with a horizontal band and five evenly spaced circles cut out as transparent
 * holes. onDraw paints white into an offscreen layer, then a transparent SRC_OUT paint clears the
 * band and circles, with addCircle placing each circle from its index.
 */
package com.jaldatix.android.ellipsegroupview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class FiveDotCoverView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  private val path = Path()
  private var rectF: RectF? = null
  private val circleCount = 5
  private val paint = Paint()
  private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG)
  /**
   * dp2Px scales by screen width over 360, so on a 1080px-wide screen the factor is 3 and the
   * radius is 24.3px.
   */
  private var circleR = dp2Px(8.1f)

  init {
    paint.isAntiAlias = true
    // 实现挖空效果
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    // With a transparent source, SRC_OUT leaves zero alpha wherever this paint draws, clearing the
    // white.
    paint.color = Color.TRANSPARENT
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    if (width == 0) return

    // The offscreen layer makes the clearing act on this view's own pixels rather than on what
    // lies beneath.
    val saveCount = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
    if (rectF == null) {
      // Built once, on the first draw with non-zero width, covering the middle half of the height
      // and inset by the radius at each side.
      rectF = RectF(circleR, height / 4f, width - circleR, height / 4f * 3f)
    }
    canvas.drawColor(Color.WHITE)
    canvas.drawRect(rectF!!, paint)
    for (i in 0 until circleCount) {
      addCircle(i, path, canvas)
    }
    canvas.restoreToCount(saveCount)
  }

  private fun addCircle(count: Int, path: Path, canvas: Canvas) {
    // With width 400 and radius 20 the spacing is 90, so the centers are 20, 110, 200, 290 and
    // 380, and the outer circles touch the edges.
    val cx = (width - circleR * 2) / (circleCount - 1) * count + circleR
    val cy = height / 2f
    canvas.drawCircle(cx, cy, circleR, paint)
  }

  private fun dp2Px(dpValue: Float): Float {
    val density = context.resources.displayMetrics.widthPixels / 360f
    return dpValue * density
  }
}
