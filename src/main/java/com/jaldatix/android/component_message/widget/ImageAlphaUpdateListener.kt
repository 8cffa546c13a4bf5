/*
 * Fades an ImageView's drawable in step with a float ValueAnimator, setting its alpha on each
 * frame and asking the view to redraw.
 */
package com.jaldatix.android.component_message.widget

import android.animation.ValueAnimator
import android.util.Log
import android.widget.ImageView

/**
 * @des 动画监听Alpha
 */

internal class ImageAlphaUpdateListener(private val image: ImageView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Needs a Float value, as from ValueAnimator.ofFloat; 0.5 becomes alpha 127 and 1.0
        // becomes 255.
        val animatedValue = animation.animatedValue as Float
        val drawable = image.drawable
        drawable.alpha = (255 * animatedValue).toInt()
        Log.e("animatedValue", image.hashCode().toString() + "    " + (255 * animatedValue).toInt())
        //刷新视图
        image.setImageDrawable(drawable)
        image.postInvalidate()
    }
}
