/*
 * Runs when the first shine ends and starts two frame animations at once. One plays the level-up
 * frames on the scan image; the other plays the next star shine on the second star view, which
 * chains SegmentStarShineListener3.
 */
package com.jaldatix.android.component_message.widget

import android.view.View
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

internal class SegmentStarScanListener(val parent:SegmentStarOuterListener) : OnFrameAnimationListener {

    override fun onEnd() {
        parent.parent.parent.iv_segment_image_scan?.visibility = View.VISIBLE
        parent.parent.parent.parent.loadAnimation(
            parent.parent.parent.iv_segment_image_scan,
            parent.parent.parent.parent.animationLevelUpDrawable,
            object : OnFrameAnimationListener {
                // The cover image is loaded into the segment image view only once the level-up
                // frames end.
                override fun onEnd() {
                    parent.parent.parent.iv_segment_image?.load(parent.parent.parent.danScoreDto.coverUrl)
                }

            })
        parent.parent.parent.parent.loadAnimation(
            parent.parent.parent.tv_message_chat_dialog_star_anim_2,
            parent.parent.parent.parent.animationStarShineDrawable,
            SegmentStarShineListener3(this))

    }
}
