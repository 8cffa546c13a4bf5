/*
 * Runs the fourth shine step: it plays the star-shine frames on the fourth star view. When those
 * end, SegmentStarEraseListener clears all the star views and shrinks the scan view.
 */
package com.jaldatix.android.component_message.widget

import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 闪光4
 */
internal class SegmentStarShineListener4(val parent:SegmentStarShineListener3) : OnFrameAnimationListener {

    override fun onEnd() {
        parent.parent.parent.parent.parent.parent.loadAnimation(
            parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim_4,
            parent.parent.parent.parent.parent.parent.animationStarShineDrawable,
            SegmentStarEraseListener(this))
    }
}
