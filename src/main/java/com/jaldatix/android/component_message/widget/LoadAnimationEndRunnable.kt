/*
 * When run, this only forwards an end notification to the optional frame-animation listener, and
 * does nothing if that listener is null.
 */
package com.jaldatix.android.component_message.widget

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 动画结束执行
 */
internal class LoadAnimationEndRunnable(private val imageView: ImageView, private val anim: AnimationDrawable, private val listener: OnFrameAnimationListener?) : Runnable {
    override fun run() {
        listener?.onEnd()
    }
}
