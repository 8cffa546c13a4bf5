/*
 * Posted 150 ms after the final stage begins, it plays the star-up frames on the main star view
 * with no end listener, which closes that branch.
 */
package com.jaldatix.android.component_message.widget

internal class SegmentStarUpRunnable(private val parent:SegmentStarEndListener) : Runnable {
    override fun run() {
        parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.loadAnimation(
            parent.parent.parent.parent.parent.parent.parent.parent.parent.tv_message_chat_dialog_star_anim,
            parent.parent.parent.parent.parent.parent.parent.parent.parent.parent.animationStarUpDrawable, null)
    }

}
