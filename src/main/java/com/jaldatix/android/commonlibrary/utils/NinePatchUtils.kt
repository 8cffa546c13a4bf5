/*
 * Builds a NinePatchDrawable from a PNG bitmap that carries a nine-patch chunk, read either from a
 * raw resource or from a file path, using the app Resources from Utils.getApp(). Both methods
 * catch any exception, print its stack trace and return null.
 */
package com.jaldatix.android.commonlibrary.utils

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.support.annotation.RawRes
import com.blankj.utilcode.util.Utils

class NinePatchUtils {
    companion object {
        /**
         * 从res/raw获取9路径
         */
        fun getPoint9PngFromRaw(@RawRes resourceId: Int): Drawable? {
            var mDrawable: NinePatchDrawable? = null
            try {
                val bmp = BitmapFactory.decodeStream(Utils.getApp().resources.openRawResource(resourceId))
                // Rect() gives empty padding. If decoding fails, bmp is null, so reading its chunk
                // throws and the method returns null.
                mDrawable = NinePatchDrawable(Utils.getApp().resources, bmp, bmp.ninePatchChunk, Rect(), null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return mDrawable
        }

        /**
         * 从SDk获取9路径
         */
        fun getPoint9PngFromSdCard(filePath: String): Drawable? {
            var mDrawable: Drawable? = null
            try {
                val bmp = BitmapFactory.decodeFile(filePath)
                mDrawable = NinePatchDrawable(Utils.getApp().getResources(), bmp, bmp.getNinePatchChunk(), Rect(), null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return mDrawable
        }
    }
}
