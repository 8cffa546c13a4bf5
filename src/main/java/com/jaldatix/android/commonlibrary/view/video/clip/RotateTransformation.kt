/*
 * A Glide bitmap transformation that rotates each frame by a fixed angle. Its cache entries are
 * keyed by that angle, so frames turned by different angles are stored apart.
 */
package com.jaldatix.android.commonlibrary.view.video.clip

import android.graphics.Bitmap
import android.graphics.Matrix
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Turns a frame by rotateRotationAngle degrees (the rotation in the video's metadata).
 */
class RotateTransformation(private val rotateRotationAngle: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Whole turns such as 0, 360 or -720 return the input bitmap itself.
        if (rotateRotationAngle % 360f == 0f) {
            return toTransform
        }
        val matrix = Matrix()
        matrix.postRotate(rotateRotationAngle)
        // createBitmap places the rotated result within its new bounds, so a 90-degree turn of
        // 1920x1080 gives 1080x1920. outWidth and outHeight are not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, toTransform.height, matrix, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$rotateRotationAngle".toByteArray(CHARSET))
    }

    /**
     * equals and hashCode follow the same angle as the disk key, so Glide's caches tell apart
     * transformations with different angles.
     */
    override fun equals(other: Any?): Boolean =
        other is RotateTransformation && other.rotateRotationAngle == rotateRotationAngle

    override fun hashCode(): Int = ID.hashCode() + rotateRotationAngle.hashCode()

    companion object {
        private const val ID = "com.jaldatix.android.commonlibrary.view.video.clip.RotateTransformation"
    }
}
