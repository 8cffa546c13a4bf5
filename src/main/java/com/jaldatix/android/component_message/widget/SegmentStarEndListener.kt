/*
 * Runs when the second shrink of the scan view ends and starts the final stage. It schedules the
 * star-up and erase runnables, puts the text image into the scan view, and brings the segment
 * image back by growing and fading it in. Eight parent hops lead from this listener back to the
 * object that holds the views.
 */
package com.jaldatix.android.component_message.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.jaldatix.android.commonlibrary.extention.load

class SegmentStarEndListener(val parent:SegmentStarScaleListener) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        parent.parent.parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim
            ?.postDelayed(SegmentStarUpRunnable(this), 150)
        // The text image loads while the scan view is still at scale 0, and
        // SegmentStarEraseRunnable restores its scale 50 ms later.
        parent.parent.parent.parent.parent.parent.parent.parent.tv_message_chat_scan.load(parent.parent.parent.parent.parent.parent.parent.parent.danScoreDto.textUrl)
        parent.parent.parent.parent.parent.parent.parent.parent.tv_message_chat_scan
            .postDelayed(SegmentStarEraseRunnable(this), 50)
        parent.parent.parent.parent.parent.parent.parent.parent.iv_segment_image?.scaleX = 0.2f
        parent.parent.parent.parent.parent.parent.parent.parent.iv_segment_image?.scaleY = 0.2f
        parent.parent.parent.parent.parent.parent.parent.parent.iv_segment_image?.alpha = 0.1f
        parent.parent.parent.parent.parent.parent.parent.parent.iv_segment_image_scan?.visibility = View.GONE
        parent.parent.parent.parent.parent.parent.parent.parent.iv_segment_image?.visibility = View.VISIBLE
        parent.parent.parent.parent.parent.parent.parent.parent.iv_segment_image?.animate()
            ?.scaleX(1f)?.scaleY(1f)?.alpha(1f)?.setDuration(350)?.start()

    }

}
