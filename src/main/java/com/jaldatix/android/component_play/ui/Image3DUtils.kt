/*
 * Helpers for image animations. The first is a two-step flip: it squeezes one view's width to
 * nothing around its centre, then widens the other view out from nothing. The second is an endless
 * spin at constant speed. The flip chains its steps through listeners: the shrink's end handler
 * starts the grow and swaps visibility, and the grow's end handler calls the caller's callback.
 * Only the X scale changes, so the height stays fixed the whole time.
 */
package com.jaldatix.android.component_play.ui

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView

object Image3DUtils {

    fun Image3D(v1: View, v2: View, finishCall: () -> Unit) {

        //v1逐渐缩小
        val shrinkAnim = ScaleAnimation(
            1.0f, 0.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        //v2逐渐放大
        val growAnim = ScaleAnimation(
            0.0f, 1.0f, 1.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)

        //初始化显示
        v1.visibility = View.VISIBLE
        // v2 starts hidden so that only v1 is on screen while it shrinks.
        v2.visibility = View.INVISIBLE

        shrinkAnim.duration = 500L
        growAnim.duration = 500L

        shrinkAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                //判断当前正在显示的是谁
                if (v1.visibility == View.VISIBLE) {
                    v1.setAnimation(null)
                    v2.startAnimation(growAnim)

                    //隐藏当前显示的view
                    v1.visibility = View.INVISIBLE
                    v2.visibility = View.VISIBLE
                } else {
                    v2.setAnimation(null)
                    v1.startAnimation(growAnim)

                    //隐藏当前显示的view
                    v1.visibility = View.VISIBLE
                    v2.visibility = View.INVISIBLE
                }
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })

        growAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            // Runs once per flip, after the incoming view has fully grown in.
            override fun onAnimationEnd(p0: Animation?) {
                finishCall()
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })

        // Only the shrink is started here; every later step runs from the listeners above.
        v1.startAnimation(shrinkAnim)

    }

    /**
     * type 为 1 时顺时针旋转，否则逆时针旋转
     * */
    fun imageRotation(image: ImageView, duration: Long, type: Int) {
        // When type is 1, the view turns from 0 to 359 degrees. Any other value turns it from 0 to
        // -359 degrees.
        val anim = ObjectAnimator.ofFloat(image, "rotation", 0.0f, if (type == 1) 359.0f else -359.0f)
        anim.duration = duration
        anim.repeatCount = -1 // 设置一直循环
        anim.interpolator = LinearInterpolator()//匀速
        anim.start()
    }

}
