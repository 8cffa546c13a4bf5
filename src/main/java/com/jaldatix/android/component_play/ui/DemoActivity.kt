/*
 * Demo screen where pressing the image button flips between two images using Image3DUtils. Once
 * the incoming image has finished growing in, another view is shown and pulsed up to a larger size
 * and back.
 */
package com.jaldatix.android.component_play.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.component_play.R
import kotlinx.android.synthetic.main.play_activity_demo.*
import org.jetbrains.anko.internals.AnkoInternals

class DemoActivity : CommActivity() {
    override fun layoutResId(): Int {
        return R.layout.play_activity_demo
    }

    override fun isNeedShowStatusBar(): Boolean {
        return true
    }

    override fun initView() {
    }

    override fun initData() {
       image_btn.click{
           // The anim function is passed as the finish callback, so the pulse only starts after
           // the flip's grow step has ended.
           Image3DUtils.Image3D(image_1, image_2) {
               anim()
           }
       }
    }


    fun anim(){
        cao_ni_ma.show()
        // Each axis goes from 1 to 6 and back to 1, so the view ends at its original size. The set
        // scales both axes together over 2000 ms and peaks at about the halfway point.
        val objX = ObjectAnimator.ofFloat(cao_ni_ma, "scaleX", 1.0f, 6.0f, 1.0f)
        val objY = ObjectAnimator.ofFloat(cao_ni_ma, "scaleY", 1.0f, 6.0f, 1.0f)
        val animatorSet = AnimatorSet()
        animatorSet.play(objX).with(objY)
        animatorSet.duration = 2000

        animatorSet.start()
    }

    companion object {
        fun startActivity(context: Context) {
            // Starts this activity with no extras.
            AnkoInternals.internalStartActivity(context, DemoActivity::class.java, arrayOf())
        }
    }
}
