/*
 * Draws a view into a newly created bitmap.
 */
package com.jaldatix.android.component_user.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

class ShareBitmapUtil {
    companion object {
        /**
         * load the bitmap from view.
         */
        fun loadBitmapFromView(v: View): Bitmap {
            // createBitmap throws for a zero width or height, so the view must already be laid
            // out; ARGB_4444 uses two bytes per pixel.
            val screenshot = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_4444)
            val c = Canvas(screenshot)
            v.draw(c)
            return screenshot
        }
    }
}
