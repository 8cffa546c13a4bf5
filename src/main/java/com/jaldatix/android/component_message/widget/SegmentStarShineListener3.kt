/*
 * Runs the third step of the shine sequence: it plays the star-shine frames on the third star view
 * and chains SegmentStarShineListener4. Four parent hops reach the object that holds the views.
 */
package com.jaldatix.android.component_message.widget

import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 闪光3
 */
internal class SegmentStarShineListener3(val parent:SegmentStarScanListener) : OnFrameAnimationListener {

    override fun onEnd() {
        parent.parent.parent.parent.parent.loadAnimation(parent.parent.parent.parent.tv_message_chat_dialog_star_anim_3,
            parent.parent.parent.parent.parent.animationStarShineDrawable,
            SegmentStarShineListener4(this))
    }
}
