/*
 * Ends one step of a frame-animation chain. The animation is stopped before onEnd runs because the
 * listener may hand the same AnimationDrawable to another view, as FrameAnimationListener does.
 */
package com.jaldatix.android.component_message.widget

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * Posted by BattleDialogFragment.loadAnimation for when the frames have all played: stops the
 * animation on its last frame and tells the listener, if any.
 */
internal class FrameRunnable(
    private val imageView: ImageView?,
    private val anim: AnimationDrawable,
    private val listener: OnFrameAnimationListener?
) : Runnable {
    override fun run() {
        anim.stop()
        listener?.onEnd()
    }
}
