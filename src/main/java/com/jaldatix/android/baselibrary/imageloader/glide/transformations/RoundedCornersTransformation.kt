/*
 * Redraws a Glide bitmap at its own size as one rounded rectangle filled from the source through a
 * BitmapShader, inset by margin on every side. equals, hashCode and the disk cache key all cover
 * radius, margin and cornerType, so Glide keeps results with different settings apart.
 */
package com.jaldatix.android.baselibrary.imageloader.glide.transformations

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 圆角
 * @param radius 圆角半径（px）
 * @param margin 图片四周留白（px）
 */
class RoundedCornersTransformation(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType = CornerType.ALL
) : BitmapTransformation() {

    enum class CornerType {
        ALL
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // The pooled bitmap must keep its alpha channel so the cut-off corners and the margin stay
        // transparent.
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLAMP keeps each source pixel at its own coordinates, so the margin crops the image
        // edges rather than shrinking the picture. For example, a 200x100 bitmap with margin 10
        // shows the source region from (10,10) to (190,90).
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$margin$cornerType".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is RoundedCornersTransformation && other.radius == radius && other.margin == margin &&
                other.cornerType == cornerType

    override fun hashCode(): Int = ID.hashCode() + radius * 10000 + margin * 100 + cornerType.ordinal

    companion object {
        private const val ID = "com.jaldatix.android.baselibrary.imageloader.glide.transformations.RoundedCornersTransformation"
    }
}
