/*
 * When a frame animation ends, this listener plays the same AnimationDrawable on the second image
 * view through the fragment, passing no listener, so the chain stops there. imageView2 must be
 * non-null by then.
 */
package com.jaldatix.android.component_message.widget

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 加载帧动画 % 总分
 */
internal class LoadAnimationScoreListener(private val anim: AnimationDrawable,
                                          private val fragment: BattleDialogFragment,
                                          private val score: Int,
                                          private val imageView1: ImageView?,
                                          private val imageView2: ImageView?
) : OnFrameAnimationListener {

    override fun onEnd() {

        fragment.loadAnimation(imageView2!!, anim, null)
    }
}
