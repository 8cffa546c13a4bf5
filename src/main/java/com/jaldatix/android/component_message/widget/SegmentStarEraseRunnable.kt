/*
 * Posted 50 ms after the final stage begins, it returns the scan view to full size and plays the
 * erase frames on the background view. No end listener is passed, so nothing follows it.
 */
package com.jaldatix.android.component_message.widget

import android.view.View

internal class SegmentStarEraseRunnable(private val parent:SegmentStarEndListener) : Runnable {
    override fun run() {
        parent.parent.parent.parent.parent.parent.parent.parent.parent.tv_message_chat_scan.scaleY = 1f
        parent.parent.parent.parent.parent.parent.parent.parent.parent.tv_message_chat_scan.scaleX = 1f
        // Made visible first so the erase frames show.
        parent.parent.parent.parent.parent.parent.parent.parent.parent.iv_message_chat_bg_anim?.visibility = View.VISIBLE
        parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.loadAnimation(
            parent.parent.parent.parent.parent.parent.parent.parent.parent.iv_message_chat_bg_anim,
            parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.animationEraseAnimationDrawable, null)
    }

}
