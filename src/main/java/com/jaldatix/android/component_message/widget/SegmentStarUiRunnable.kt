/*
 * Refreshes the rank panel of a BattleDialogFragment when it is run, typically on the UI thread,
 * moving from the rank shown now (currentDan) to the target rank (danScoreDto). It first draws the
 * current rank's images, the rule hint and the lit stars at once, then waits 500 ms and picks
 * exactly one transition: rank up, rank down, score loss or score gain. Every view is handed in
 * from outside and may be null, and each step skips a null view. The animations themselves come
 * from the fragment's loadAnimation, loadAnimationScore and setImageAlpha, which this runnable
 * only chooses between and feeds with views and drawables.
 */
package com.jaldatix.android.component_message.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.commonlibrary.bean.game.DanScoreDto
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.utils.OnFrameAnimationListener
import kotlin.math.abs

/**
 * 在 UI 线程上刷新段位图与星星动画
 */
internal class SegmentStarUiRunnable(
    val fragment: BattleDialogFragment,
    val currentDan: DanScoreDto?,//当前显示的段位
    val danScoreDto: DanScoreDto?,//目标段位
    val tv_message_chat_msg_toast: TextView?,
    val iv_segment_image: ImageView?,
    val tv_message_chat_scan: ImageView?,
    val tv_message_chat_dialog_star_anim: ImageView?,
    val tv_message_chat_dialog_star_anim_1: ImageView?,
    val tv_message_chat_dialog_star_anim_2: ImageView?,
    val tv_message_chat_dialog_star_anim_3: ImageView?,
    val tv_message_chat_dialog_star_anim_4: ImageView?,
    val iv_segment_image_scan: ImageView?,
    val iv_message_chat_bg_anim: ImageView?,
    val iv_segment_image_scan_image: ImageView?,
    val result: Int?) : Runnable {
    /**
     * Does nothing at all unless both ranks are non-null, so a missing rank leaves every view as
     * it was.
     */
    override fun run() {
        if (currentDan != null && danScoreDto != null) {
            //提示信息
            if (danScoreDto?.ruleMessage != null) {
                // The hint is shown only when the target rank carries a ruleMessage; otherwise the
                // toast view is hidden.
                tv_message_chat_msg_toast?.visibility = VISIBLE
                tv_message_chat_msg_toast?.text = danScoreDto?.ruleMessage
            } else {
                tv_message_chat_msg_toast?.visibility = GONE
            }

            //当前段位
            iv_segment_image?.load(currentDan.coverUrl)
            // The current rank's cover and text images are drawn before any delay, so the panel
            // shows the old rank while the transition is pending.
            tv_message_chat_scan?.load(currentDan.textUrl)
            //初始化星星状态
            val score = currentDan.score.toInt()
            // Lights the first score stars with star_default, so 3 fills the first three views. A
            // score of 0, a negative score or one above 5 lights none. Stars past the score are
            // not touched and keep whatever drawable they already had.
            when (score) {
                1 -> {
                    tv_message_chat_dialog_star_anim?.setImageResource(R.drawable.star_default)
                }
                2 -> {
                    tv_message_chat_dialog_star_anim?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_1?.setImageResource(R.drawable.star_default)
                }
                3 -> {
                    tv_message_chat_dialog_star_anim?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_1?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_2?.setImageResource(R.drawable.star_default)
                }
                4 -> {
                    tv_message_chat_dialog_star_anim?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_1?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_2?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_3?.setImageResource(R.drawable.star_default)
                }
                5 -> {
                    tv_message_chat_dialog_star_anim?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_1?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_2?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_3?.setImageResource(R.drawable.star_default)
                    tv_message_chat_dialog_star_anim_4?.setImageResource(R.drawable.star_default)
                }
            }
            // The transition is posted 500 ms later on the lv_ll_segment frame in the fragment's
            // rootView. If rootView is null or the frame is missing, nothing after the initial
            // drawing runs. The value of score is taken before this delay and reused inside it.
            fragment.rootView?.findViewById<FrameLayout>(R.id.lv_ll_segment)?.postDelayed(
                {
                    when {
                        // The branches are tested in order, so a level change always wins over the
                        // result flag. The score branches run only when both levels are equal, and
                        // a null result or any value other than 0 or 1 plays nothing.
                        danScoreDto.level > currentDan.level -> {
                            //升段
                            fragment.loadAnimation(
                                tv_message_chat_dialog_star_anim,
                                fragment.animationStarShineDrawable,
                                SegmentStarFrameListener(this)
                            )
                        }

                        danScoreDto.level < currentDan.level -> {
                            //降段
                            //取消所有星星
                            tv_message_chat_dialog_star_anim?.setImageDrawable(null)
                            // On a rank drop every star is blanked first, so no star of the old
                            // rank stays visible during the drop.
                            tv_message_chat_dialog_star_anim_1?.setImageDrawable(null)
                            tv_message_chat_dialog_star_anim_2?.setImageDrawable(null)
                            tv_message_chat_dialog_star_anim_3?.setImageDrawable(null)
                            tv_message_chat_dialog_star_anim_4?.setImageDrawable(null)

                            //准备好所有原始内容
                            iv_segment_image_scan_image?.load(danScoreDto.coverUrl)
                            // The scan image is loaded with the new cover and kept hidden for now,
                            // while the main image still shows the old cover underneath the
                            // overlay animation.
                            iv_segment_image?.load(currentDan.coverUrl) //当前显示的段位图
                            iv_segment_image_scan?.visibility = VISIBLE
                            //降段-消失动画
                            fragment.loadAnimation(
                                iv_segment_image_scan,
                                fragment.animationLevelUpDrawable,
                                object : OnFrameAnimationListener {
                                    // The listener has an empty onEnd, so the later steps are
                                    // timed only by their fixed delays and do not wait for this
                                    // animation to finish.
                                    override fun onEnd() {

                                    }
                                }
                            )
                            // 100 ms after the overlay starts, the text image's scale is set back
                            // to 1 and the erase-down frames play on the background view. This
                            // step runs only if the text image is non-null, because it is posted
                            // on that view.
                            tv_message_chat_scan?.postDelayed(
                                {
                                    tv_message_chat_scan?.scaleY = 1f
                                    tv_message_chat_scan?.scaleX = 1f
                                    iv_message_chat_bg_anim?.visibility = VISIBLE
                                    fragment.loadAnimation(
                                        iv_message_chat_bg_anim,
                                        fragment.animationEraseDownAnimationDrawable,
                                        null
                                    )
                                }, 100
                            )

                            //延迟1秒，显示降段动画
                            iv_segment_image_scan_image?.postDelayed(
                                {
                                    // 1000 ms after the drop starts, the new rank's text image is
                                    // swapped in. Inside this block the scan image is known to be
                                    // non-null, since the block was posted on that very view.
                                    tv_message_chat_scan?.load(danScoreDto.textUrl)
                                    // The new cover starts at 20% size and 20% opacity and grows
                                    // to full size and opacity over 550 ms. The text is hidden
                                    // (alpha 0) and the erase view is removed so they do not
                                    // overlap the growing cover.
                                    iv_segment_image_scan_image.alpha = 0.2f
                                    iv_segment_image_scan_image.scaleX = 0.2f
                                    iv_segment_image_scan_image.scaleY = 0.2f
                                    iv_segment_image_scan_image.visibility = VISIBLE
                                    tv_message_chat_scan?.alpha = 0f //隐藏文字效果
                                    iv_message_chat_bg_anim?.visibility = GONE
                                    //放大并淡入新的段位图
                                    val scanAnimator = iv_segment_image_scan_image?.animate()
                                        ?.setDuration(550)
                                        ?.scaleX(1.0f)
                                        ?.alpha(1f)
                                        ?.scaleY(1f)
                                    // The fade-in of the text and the reset of the stars wait for
                                    // the cover animation to end. This keeps the new rank's text
                                    // and stars from showing before its cover is complete.
                                    scanAnimator?.setListener(object : AnimatorListenerAdapter() {
                                        override fun onAnimationEnd(animation: Animator?) {
                                            super.onAnimationEnd(animation)
                                            // Fades the new rank's text back in over 550 ms,
                                            // starting from the alpha 0 set earlier.
                                            tv_message_chat_scan?.animate()?.setDuration(550)
                                                ?.alpha(1f)
                                                ?.start()
                                            //恢复星星的所有状态
                                            tv_message_chat_dialog_star_anim?.postDelayed(
                                                {
                                                    // Fifty ms after the cover animation ends, all five
                                                    // stars get star_default again, regardless of the
                                                    // new score.
                                                    tv_message_chat_dialog_star_anim?.setImageResource(
                                                        R.drawable.star_default
                                                    )
                                                    tv_message_chat_dialog_star_anim_1?.setImageResource(
                                                        R.drawable.star_default
                                                    )
                                                    tv_message_chat_dialog_star_anim_2?.setImageResource(
                                                        R.drawable.star_default
                                                    )
                                                    tv_message_chat_dialog_star_anim_3?.setImageResource(
                                                        R.drawable.star_default
                                                    )
                                                    tv_message_chat_dialog_star_anim_4?.setImageResource(
                                                        R.drawable.star_default
                                                    )
                                                    // Each star's drawable is made fully transparent
                                                    // before the list is passed to
                                                    // fragment.setImageAlpha. Whatever later opacity the
                                                    // stars get is therefore left to that method.
                                                    tv_message_chat_dialog_star_anim.drawable.alpha = 0
                                                    tv_message_chat_dialog_star_anim_1?.drawable?.alpha =
                                                        0
                                                    tv_message_chat_dialog_star_anim_2?.drawable?.alpha =
                                                        0
                                                    tv_message_chat_dialog_star_anim_3?.drawable?.alpha =
                                                        0
                                                    tv_message_chat_dialog_star_anim_4?.drawable?.alpha =
                                                        0
                                                    fragment.setImageAlpha(
                                                        mutableListOf(
                                                            tv_message_chat_dialog_star_anim,
                                                            tv_message_chat_dialog_star_anim_1,
                                                            tv_message_chat_dialog_star_anim_2,
                                                            tv_message_chat_dialog_star_anim_3,
                                                            tv_message_chat_dialog_star_anim_4
                                                        )
                                                    )
                                                }, 50
                                            )
                                        }
                                    })
                                    // The animator is built and given its listener before start is
                                    // called, so the end callback is in place when the animation
                                    // runs.
                                    scanAnimator?.start()
                                }, 1000
                            )
                        }

                        // On a score loss at the same level, vScore is the absolute gap between
                        // the two scores. For example, current 3 and target 1 give 2.
                        result != null && result == 0 -> {
                            //降分
                            val vScore =
                                abs(danScoreDto.score.toInt() - currentDan.score.toInt())

                            // The animation starts on the last lit star, the one at index score
                            // minus one. A score of 3 starts on star_anim_2, and no second view is
                            // passed. Scores outside 1 to 5 play nothing.
                            when (score) {
                                1 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim,
                                    null,
                                    fragment.animationStarDownDrawable
                                )
                                2 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_1,
                                    null,
                                    fragment.animationStarDownDrawable
                                )
                                3 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_2,
                                    null,
                                    fragment.animationStarDownDrawable
                                )
                                4 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_3,
                                    null,
                                    fragment.animationStarDownDrawable
                                )
                                5 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_4,
                                    null,
                                    fragment.animationStarDownDrawable
                                )
                            }
                        }
                        // On a score gain at the same level, vScore is again the absolute score
                        // gap. For example, current 2 and target 4 give 2.
                        result != null && result == 1 -> {
                            //加分
                            val vScore =
                                abs(danScoreDto.score.toInt() - currentDan.score.toInt())

                            // The first unlit star, at index score, is passed along with the one
                            // after it. Score 2 passes star_anim_2 and star_anim_3, the third and
                            // fourth stars, with animationStarUpDrawable.
                            when (score) {
                                1 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_1,
                                    tv_message_chat_dialog_star_anim_2,
                                    fragment.animationStarUpDrawable
                                )
                                2 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_2,
                                    tv_message_chat_dialog_star_anim_3,
                                    fragment.animationStarUpDrawable
                                )
                                3 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_3,
                                    tv_message_chat_dialog_star_anim_4,
                                    fragment.animationStarUpDrawable
                                )
                                // Score 4 has only one unlit star left, so the second view is
                                // null. A score of 5 or any other value matches no case and plays
                                // nothing.
                                4 -> fragment.loadAnimationScore(
                                    vScore,
                                    tv_message_chat_dialog_star_anim_4,
                                    null,
                                    fragment.animationStarUpDrawable
                                )
                            }
                        }
                    }
                }, 500
            )    //转转时间
        }
    }
}
