/*
 * Runs the first shine step: when its frame animation ends, it plays the star-shine frames on the
 * first star view and then chains SegmentStarScanListener.
 */
package com.jaldatix.android.component_message.widget

import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 闪光1
 */
internal class SegmentStarOuterListener(val parent:SegmentStarRoot) : OnFrameAnimationListener {

    override fun onEnd() {
        parent.parent.parent.loadAnimation(parent.parent.tv_message_chat_dialog_star_anim_1,
            parent.parent.parent.animationStarShineDrawable,
            SegmentStarScanListener(this))
    }
}
