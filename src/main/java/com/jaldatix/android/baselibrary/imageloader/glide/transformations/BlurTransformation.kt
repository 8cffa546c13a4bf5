/*
 * Blurs a Glide bitmap by drawing it into a smaller pooled bitmap and then averaging each pixel
 * with its neighbours. transform runs boxBlur three times. Each boxBlur does a horizontal pass
 * into a scratch array and a vertical pass back. blurPass keeps running sums, so each pixel costs
 * the same work whatever the radius.
 */
package com.jaldatix.android.baselibrary.imageloader.glide.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 高斯模糊（近似）：先按sampling缩小，再做三次box blur
 * @param radius   模糊半径（px，按缩小后的图计算）
 * @param sampling 缩小倍数，1为不缩小
 */
class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Zero or negative sampling falls back to 1, which also avoids dividing by zero.
        val scale = if (sampling > 0) sampling else 1
        // Integer division with a floor of one pixel: a 100x50 image at sampling 4 becomes 25x12,
        // and a 3-pixel width at sampling 4 becomes 1.
        val width = Math.max(1, toTransform.width / scale)
        val height = Math.max(1, toTransform.height / scale)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 1/scale makes drawBitmap shrink the whole source into the small
        // bitmap, and the filter flag smooths the downsample.
        canvas.scale(1f / scale, 1f / scale)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        if (radius > 0) {
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            repeat(3) { boxBlur(pixels, width, height, radius) }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        }
        return bitmap
    }

    /**
     * One horizontal and one vertical pass of a box blur over ARGB pixels, edges clamped.
     */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int) {
        // The horizontal pass needs a separate target because its window must keep reading
        // unblurred values while it writes. The vertical pass then reads tmp and writes the result
        // back into pixels.
        val tmp = IntArray(pixels.size)
        blurPass(pixels, tmp, width, height, r, true)
        blurPass(tmp, pixels, width, height, r, false)
    }

    private fun blurPass(src: IntArray, dst: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // Each output is the plain mean of the window, e.g. r = 2 averages 5 pixels; integer
        // division drops the remainder.
        val window = 2 * r + 1
        for (line in 0 until lines) {
            fun index(i: Int): Int {
                // Clamping repeats the edge pixel for positions outside the line, so borders are
                // averaged with copies of themselves instead of wrapping to the next line.
                val c = Math.min(length - 1, Math.max(0, i))
                return if (horizontal) line * width + c else c * width + line
            }
            var a = 0
            var red = 0
            var green = 0
            var blue = 0
            for (i in -r..r) {
                val p = src[index(i)]
                a += p ushr 24; red += (p shr 16) and 0xff; green += (p shr 8) and 0xff; blue += p and 0xff
            }
            for (i in 0 until length) {
                dst[index(i)] = ((a / window) shl 24) or ((red / window) shl 16) or ((green / window) shl 8) or (blue / window)
                // Slide the window one step: drop the pixel leaving at i - r and add the one
                // entering at i + r + 1, both clamped.
                val out = src[index(i - r)]
                val inn = src[index(i + r + 1)]
                a += (inn ushr 24) - (out ushr 24)
                red += ((inn shr 16) and 0xff) - ((out shr 16) and 0xff)
                green += ((inn shr 8) and 0xff) - ((out shr 8) and 0xff)
                blue += (inn and 0xff) - (out and 0xff)
            }
        }
    }

    /**
     * This key, equals and hashCode must change together when a parameter is added, or Glide may
     * reuse a bitmap made with other settings.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling * 10

    companion object {
        private const val ID = "com.jaldatix.android.baselibrary.imageloader.glide.transformations.BlurTransformation"
    }
}
