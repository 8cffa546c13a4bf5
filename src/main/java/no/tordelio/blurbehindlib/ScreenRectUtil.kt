/*
 * Maps a view's bounds through its own transform matrix, then offsets them by the view's left and
 * top into its parent's coordinates.
 */
package no.tordelio.blurbehindlib

import android.graphics.Rect
import android.view.View

public class ScreenRectUtil {

    companion object {
        public fun getScreenRect(view: View): Rect {
            val location: FloatArray = FloatArray(8)
            // Corners go in as top-left, top-right, bottom-left, bottom-right, one x,y pair each.
            view.matrix.mapPoints(
                    location, floatArrayOf(
                    0f, 0f, view.width.toFloat(),
                    0f, 0f, view.height.toFloat(),
                    view.width.toFloat(), view.height.toFloat()
            )
            )
            // A 100x50 view at left 10, top 20 with an identity matrix gives Rect(10, 20, 110,
            // 70).
            return Rect(
                    (location.get(0) + view.left)
                            .toInt(),
                    (location.get(1) + view.top)
                            .toInt(),
                    (location.get(6) + view.left)
                            .toInt(),
                    (location.get(7) + view.top)
                            .toInt()
            )
        }
    }
}
