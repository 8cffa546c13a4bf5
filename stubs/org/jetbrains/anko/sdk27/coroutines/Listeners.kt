// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk27.coroutines), which no registry serves:
// only onTouch, and with a plain handler run on the touch event instead of a coroutine.
package org.jetbrains.anko.sdk27.coroutines

import android.view.MotionEvent
import android.view.View

/** Calls handler for every touch event; the listener answers returnValue (false: not consumed). */
fun View.onTouch(returnValue: Boolean = false, handler: (v: View, event: MotionEvent) -> Unit) {
    // Unlike Anko, no coroutine context parameter comes before returnValue.
    setOnTouchListener { v, event ->
        handler(v, event)
        returnValue
    }
}
