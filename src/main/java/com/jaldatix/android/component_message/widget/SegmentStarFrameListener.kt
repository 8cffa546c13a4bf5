/*
 * Runs when the first star flash of the rank-up animation ends, and starts the next step by
 * wrapping itself in a SegmentStarRoot for SegmentStarOuterListener. It copies the dialog and
 * views out of SegmentStarUiRunnable when it is built, so later steps read these fixed references
 * rather than the runnable.
 */
package com.jaldatix.android.component_message.widget

import android.widget.ImageView
import com.jaldatix.android.commonlibrary.bean.game.DanScoreDto
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener

/**
 * 升段：第一颗星闪光结束后开始的动画链。Holds the dialog (parent) and the views of
 * SegmentStarUiRunnable for the listeners further down the chain (SegmentStarOuterListener and
 * after), which reach them through SegmentStarRoot. Made only when both dans are set.
 */
internal class SegmentStarFrameListener(runnable: SegmentStarUiRunnable) : OnFrameAnimationListener {
    val parent: BattleDialogFragment = runnable.fragment
    /**
     * The non-null assertions here and on tv_message_chat_scan throw at construction if either is
     * unset; the other views stay nullable.
     */
    val danScoreDto: DanScoreDto = runnable.danScoreDto!!
    val tv_message_chat_scan: ImageView = runnable.tv_message_chat_scan!!
    val iv_segment_image: ImageView? = runnable.iv_segment_image
    val iv_segment_image_scan: ImageView? = runnable.iv_segment_image_scan
    val iv_message_chat_bg_anim: ImageView? = runnable.iv_message_chat_bg_anim
    val tv_message_chat_dialog_star_anim: ImageView? = runnable.tv_message_chat_dialog_star_anim
    val tv_message_chat_dialog_star_anim_1: ImageView? = runnable.tv_message_chat_dialog_star_anim_1
    val tv_message_chat_dialog_star_anim_2: ImageView? = runnable.tv_message_chat_dialog_star_anim_2
    val tv_message_chat_dialog_star_anim_3: ImageView? = runnable.tv_message_chat_dialog_star_anim_3
    val tv_message_chat_dialog_star_anim_4: ImageView? = runnable.tv_message_chat_dialog_star_anim_4

    override fun onEnd() {
        // A new root and outer listener are built on each end, so no step state carries over
        // between calls.
        SegmentStarOuterListener(SegmentStarRoot(this)).onEnd()
    }
}
