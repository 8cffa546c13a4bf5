/*
 * Runs after the scan view has shrunk to zero and starts a second zero-scale animation of 200 ms,
 * then hands off to SegmentStarEndListener.
 */
package com.jaldatix.android.component_message.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class SegmentStarScaleListener internal constructor(internal val parent:SegmentStarEraseListener) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // The scale is already 0 at this point, so this acts only as a 200 ms pause.
        val animator = parent.parent.parent.parent.parent.parent.parent.tv_message_chat_scan.animate()
            .scaleX(0f).scaleY(0f).setDuration(200)
        animator.setListener(SegmentStarEndListener(this ))
        animator.start()
    }

}
