/*
 * Draws a shrunken, box-blurred snapshot of another view, taken from where that view sits on
 * screen relative to this layout, beneath its own content. Setting the view, a size change or
 * attaching only marks the snapshot stale; the pre-draw listener, registered while attached,
 * rebuilds it once the layout has a size and then redraws. draw stretches the small bitmap over
 * the whole layout before the normal background and children are painted.
 */
package no.tordelio.blurbehindlib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * A layout that shows a blurred copy of the view behind it under its own background and children.
 * The copy is taken again after setViewBehind, after the layout changes size and each time it is
 * attached to a window; without a view behind only the background shows.
 */
public class BlurBehindLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var viewBehind: View? = null
    private var blurBitmap: Bitmap? = null
    /**
     * Set by any event that makes the snapshot stale, and cleared only when a rebuild actually
     * runs.
     */
    private var needsUpdate = false
    /**
     * The snapshot is one eighth of the layout's size each way, so a 400 by 240 layout gives a 50
     * by 30 bitmap, which is much cheaper to blur.
     */
    private val downSample = 8
    /**
     * The averaging window reaches 3 pixels to each side, 7 in all, in the small bitmap, so it
     * covers about 56 layout pixels.
     */
    private val blurRadius = 3
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        // A zero-size layout leaves the flag set, so the rebuild is tried again on the next
        // pre-draw.
        if (needsUpdate && width > 0 && height > 0) {
            needsUpdate = false
            updateBlur()
            invalidate()
        }
        // Returning true lets the current frame go on drawing.
        true
    }

    init {
        // A ViewGroup skips draw by default, and without this call the snapshot would never be
        // painted.
        setWillNotDraw(false)
    }

    public fun setViewBehind(view: View?) {
        viewBehind = view
        // The rebuild waits for the next pre-draw, and invalidate makes sure one comes.
        needsUpdate = true
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        needsUpdate = true
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        // Frees the bitmap's memory; onAttachedToWindow marks a rebuild, so a new bitmap is made
        // when the layout is shown again.
        blurBitmap?.recycle()
        blurBitmap = null
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        needsUpdate = true
    }

    override fun draw(canvas: Canvas) {
        blurBitmap?.let {
            // Drawn before super.draw, so the blur lies under the background and children; a null
            // source rect stretches the whole bitmap, for example 50 by 30 over 400 by 240.
            canvas.drawBitmap(it, null, Rect(0, 0, width, height), bitmapPaint)
        }
        super.draw(canvas)
    }

    private fun updateBlur() {
        val behind = viewBehind
        // With no view behind, or one not yet laid out, the snapshot is dropped and only the
        // normal content shows.
        if (behind == null || behind.width == 0 || behind.height == 0) {
            blurBitmap = null
            return
        }
        // Integer division, so max keeps a layout narrower than 8 pixels at one pixel: a width of
        // 5 gives 0, which becomes 1.
        val bw = Math.max(1, width / downSample)
        val bh = Math.max(1, height / downSample)
        val bitmap = blurBitmap?.takeIf { it.width == bw && it.height == bh }
            ?: Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888)
        // Clears to transparent, so a reused bitmap keeps nothing of the last snapshot where the
        // view behind does not reach.
        bitmap.eraseColor(0)
        // Draws the view behind at its place on screen relative to this layout.
        val own = IntArray(2)
        val other = IntArray(2)
        getLocationOnScreen(own)
        behind.getLocationOnScreen(other)
        val canvas = Canvas(bitmap)
        // Scaling first means the translate and the view's drawing below are given in layout
        // pixels; for example 50 / 400 = 0.125.
        canvas.scale(bw.toFloat() / width, bh.toFloat() / height)
        // Shifts by the view's offset from this layout. With the view at y 100 and this layout at
        // y 300 on screen, the shift is -200, so the view's strip from 200 to 440 fills a 240-high
        // layout.
        canvas.translate((other[0] - own[0]).toFloat(), (other[1] - own[1]).toFloat())
        behind.draw(canvas)
        boxBlur(bitmap, blurRadius)
        blurBitmap = bitmap
    }

    /**
     * Two passes of a horizontal and a vertical box blur over the bitmap's pixels.
     */
    private fun boxBlur(bitmap: Bitmap, radius: Int) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        // Each round blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // pixels holds the result after every round; two rounds give a softer falloff than one.
        repeat(2) {
            blurLine(pixels, tmp, w, h, radius, true)
            blurLine(tmp, pixels, w, h, radius, false)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    private fun blurLine(src: IntArray, dst: IntArray, w: Int, h: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0
                var r = 0
                var g = 0
                var b = 0
                var count = 0
                // The window is cut at the edges and count follows it: with radius 3, i = 0
                // averages pixels 0 to 3 (4 values), while a middle pixel averages 7.
                for (k in Math.max(0, i - radius)..Math.min(length - 1, i + radius)) {
                    val p = if (horizontal) src[line * w + k] else src[k * w + line]
                    // ushr keeps alpha unsigned; the other channels are masked, so shr is enough
                    // for them.
                    a += p ushr 24
                    r += (p shr 16) and 0xff
                    g += (p shr 8) and 0xff
                    b += p and 0xff
                    count++
                }
                val index = if (horizontal) line * w + i else i * w + line
                // Integer division rounds each channel down; sums stay at most 7 times 255, so
                // nothing overflows.
                dst[index] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }
}
