/*
 * Shows at most one toast at a time: each new message cancels the previous one. The last toast and
 * the context it was shown for are remembered so an activity can withdraw its own. Toasts use the
 * application context once make has run, with the caller's context as fallback.
 */
package com.jaldatix.android.baselibrary.widget.toast

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.Toast
import java.lang.ref.WeakReference

/**
 * 全局Toast：同一时间只显示一条，新的替换旧的
 */
object AimyToastUtils {

    private var appContext: Context? = null
    private var currentToast: Toast? = null
    /**
     * The context the current toast was shown for, so an activity can cancel its own toast.
     */
    private var currentOwner: WeakReference<Context>? = null

    /**
     * Called once from the Application; toasts are then built on the application context.
     */
    fun make(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun show(context: Context, msg: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        showToast(context, msg, duration, false)
    }

    fun showCenterToast(context: Context, msg: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        showToast(context, msg, duration, true)
    }

    /**
     * Cancels the current toast if it was shown for this activity.
     */
    fun cancelActivityToast(activity: Activity) {
        // This is an identity check against the weakly held owner. A later toast from another
        // screen replaces the owner, so this activity's cancel then does nothing, and a collected
        // owner never matches.
        if (currentOwner?.get() === activity) {
            currentToast?.cancel()
            currentToast = null
            currentOwner = null
        }
    }

    private fun showToast(context: Context, msg: CharSequence, duration: Int, center: Boolean) {
        // Nothing to say (e.g. a server message already shown and then dropped): the shown toast stays.
        if (msg.isEmpty()) return
        currentToast?.cancel()
        val toast = Toast.makeText(appContext ?: context.applicationContext ?: context, msg, duration)
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0)
        }
        toast.show()
        currentToast = toast
        // A weak reference, so remembering the owner does not keep a finished activity in memory.
        currentOwner = WeakReference(context)
    }
}
