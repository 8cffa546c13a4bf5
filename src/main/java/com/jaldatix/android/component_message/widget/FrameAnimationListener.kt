/*
 * Listener fired when the score animation finishes on one star view. It replays the same
 * AnimationDrawable on ivImage2 through the fragment with no listener, so the chain stops after
 * that second play.
 */
package com.jaldatix.android.component_message.widget

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * Score animation over two star views (vScore 2): when it has played on the first view it plays
 * once more on the second.
 */
internal class FrameAnimationListener(
    private val anim: AnimationDrawable,
    private val fragment: BattleDialogFragment,
    private val vScore: Int,
    private val ivImage1: ImageView?,
    private val ivImage2: ImageView?
) : OnFrameAnimationListener {
    override fun onEnd() {
        fragment.loadAnimation(ivImage2, anim, null)
    }
}
