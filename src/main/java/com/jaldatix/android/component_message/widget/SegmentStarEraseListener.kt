/*
 * Runs when the fourth shine frame animation ends. It clears the drawables of all five star views
 * and shrinks the scan view to nothing over 200 ms, then hands off to SegmentStarScaleListener.
 */
package com.jaldatix.android.component_message.widget

import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 闪光4结束
 */
internal class SegmentStarEraseListener(val parent:SegmentStarShineListener4) : OnFrameAnimationListener {

    override fun onEnd() {
        parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim?.setImageDrawable(null)
        parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim_1?.setImageDrawable(null)
        parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim_2?.setImageDrawable(null)
        parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim_3?.setImageDrawable(null)
        parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim_4?.setImageDrawable(null)
        parent.parent.parent.parent.parent.parent.tv_message_chat_scan?.run {
            val animator = animate().setDuration(200)
                .scaleX(0f)
                .scaleY(0f)
            // No start() call is needed, since a ViewPropertyAnimator starts on its own at the
            // next frame.
            animator.setListener(SegmentStarScaleListener(this@SegmentStarEraseListener))
        }
    }
}
