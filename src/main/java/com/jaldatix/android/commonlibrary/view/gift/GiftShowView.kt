/*
 * Queues gift events and plays each one as a banner in one of two slots, top or bottom, so at most
 * two show at once. addGiftShowInfo appends to a first-in-first-out list and calls
 * startNextAnimation, which takes the oldest event only when a slot view is INVISIBLE, fills that
 * slot's views and runs its slide-in, gift pop, hold and slide-out chain. Each slide-out end hides
 * its slot and calls startNextAnimation again, so the queue drains one event per freed slot.
 * Whether a slot is free is read only from its view's visibility, and clearAllGiftInfo empties the
 * queue, cancels both chains and frees both slots.
 */
package com.jaldatix.android.commonlibrary.view.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.game.GiftShowInfoBean
import com.blankj.utilcode.util.ScreenUtils
import kotlinx.android.synthetic.main.comm_view_gift_show.view.*

class GiftShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    // Pending events in arrival order; index 0 is always the next to play.
    private val giftShowList = mutableListOf<GiftShowInfoBean>()

    init {
        // Inflates the layout into this view so the synthetic comm_giftShow_* references resolve.
        FrameLayout.inflate(context, R.layout.comm_view_gift_show, this)
    }

    // Null fields are skipped rather than cleared, so the matching view keeps whatever the
    // previous event set on this slot.
    private fun setTopInfo(infoBean: GiftShowInfoBean) {
        infoBean.fromUser.avatarUrl?.let {
            comm_giftShow_head_from1.load(it)
        }

        infoBean.fromUser.userName?.let {
            comm_giftShow_name_from1.text = it
        }

        infoBean.toUser.avatarUrl?.let {
            comm_giftShow_head_to1.load(it)
        }

        infoBean.toUser.userName?.let {
            comm_giftShow_name_to1.text = it
        }

        infoBean.gift.picUrl?.let {
            comm_giftShow_giftImg1.load(it)
        }

        infoBean.gift.name?.let {
            comm_giftShow_giftName1.text = it
        }
    }

    // Same as setTopInfo, but writes to the bottom slot's views.
    private fun setBottomInfo(infoBean: GiftShowInfoBean) {
        infoBean.fromUser.avatarUrl?.let {
            comm_giftShow_head_from2.load(it)
        }

        infoBean.fromUser.userName?.let {
            comm_giftShow_name_from2.text = it
        }

        infoBean.toUser.avatarUrl?.let {
            comm_giftShow_head_to2.load(it)
        }

        infoBean.toUser.userName?.let {
            comm_giftShow_name_to2.text = it
        }

        infoBean.gift.picUrl?.let {
            comm_giftShow_giftImg2.load(it)
        }

        infoBean.gift.name?.let {
            comm_giftShow_giftName2.text = it
        }
    }

    // Timeline for the top slot: 300 ms slide-in, then the gift scales up over 300 ms while the
    // banner holds, and after a 2000 ms delay a 100 ms slide-out, so the slot is busy about 300 +
    // 2000 + 100 = 2400 ms.
    private fun topStartAnimation() {
        comm_giftShow_top.show()
        val screenWidth = ScreenUtils.getScreenWidth().toFloat()
        // Places the banner one screen width to the left, for example -1080f on a 1080 px wide
        // screen, so it enters from off-screen.
        comm_giftShow_top.translationX = -screenWidth

        // Starts the gift image at 10% size so it can pop to full size once the banner has landed.
        comm_giftShow_giftImg1.scaleX = 0.1f
        comm_giftShow_giftImg1.scaleY = 0.1f

        comm_giftShow_top.animate()
            .translationX(0f)
            .setDuration(300L)
            .setStartDelay(0L)
            .setInterpolator(AnticipateOvershootInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Runs alongside the hold below; its 300 ms ends well inside the 2000 ms start
                    // delay.
                    comm_giftShow_giftImg1.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(300L)
                        .setInterpolator(AnticipateOvershootInterpolator())
                        .start()

                    // Same animator as the slide-in, so this setListener replaces the slide-in
                    // listener and the 2000 ms start delay is the on-screen hold time.
                    comm_giftShow_top.animate()
                        .translationX(-screenWidth)
                        .setDuration(100L)
                        .setStartDelay(2000L)
                        .setInterpolator(LinearInterpolator())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                // INVISIBLE is the signal that this slot is free;
                                // startNextAnimation then reuses it for the next queued event.
                                comm_giftShow_top.invisible()
                                startNextAnimation()
                            }
                        })
                        .start()
                }
            })
            .start()
    }

    // Bottom-slot copy of topStartAnimation with the same timings, running independently of the
    // top slot.
    private fun bottomStartAnimation() {
        comm_giftShow_bottom.show()
        val screenWidth = ScreenUtils.getScreenWidth().toFloat()
        comm_giftShow_bottom.translationX = -screenWidth

        comm_giftShow_giftImg2.scaleX = 0.1f
        comm_giftShow_giftImg2.scaleY = 0.1f

        comm_giftShow_bottom.animate()
            .translationX(0f)
            .setDuration(300L)
            .setStartDelay(0L)
            .setInterpolator(AnticipateOvershootInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    comm_giftShow_giftImg2.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(300L)
                        .setInterpolator(AnticipateOvershootInterpolator())
                        .start()

                    comm_giftShow_bottom.animate()
                        .translationX(-screenWidth)
                        .setDuration(100L)
                        .setStartDelay(2000L)
                        .setInterpolator(LinearInterpolator())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                comm_giftShow_bottom.invisible()
                                startNextAnimation()
                            }
                        })
                        .start()
                }
            })
            .start()
    }

    // If both slots are free, the top one is preferred. Example: three quick adds put the first in
    // top and the second in bottom, and the third waits until either slide-out ends.
    internal fun startNextAnimation() {
        // Wait until at least one of the two slots is free
        if (giftShowList.isEmpty() || (comm_giftShow_top.visibility != View.INVISIBLE
                    && comm_giftShow_bottom.visibility != View.INVISIBLE)
        ) {
            // Leaves the queue untouched, so an event waits until a later slot release or add
            // calls this again.
            return
        }
        // Removed only after the guard confirms a free slot, so an event is never taken without
        // being shown.
        val infoBean = giftShowList.removeAt(0)
        if (comm_giftShow_top.visibility == View.INVISIBLE) {
            setTopInfo(infoBean)
            topStartAnimation()
        } else if (comm_giftShow_bottom.visibility == View.INVISIBLE) {
            setBottomInfo(infoBean)
            bottomStartAnimation()
        }
    }

    // May start a banner at once if a slot is free; otherwise the event waits in the queue.
    fun addGiftShowInfo(infoBean: GiftShowInfoBean) {
        giftShowList.add(infoBean)
        startNextAnimation()
    }

    // The queue is emptied and both end listeners are detached before cancelling, so a cancelled
    // animation starts nothing.
    fun clearAllGiftInfo() {
        giftShowList.clear()
        comm_giftShow_top.animate().setListener(null).cancel()
        comm_giftShow_bottom.animate().setListener(null).cancel()
        // Moves both banners back off-screen to the left, the same position each slide-in starts
        // from.
        comm_giftShow_top.translationX = -ScreenUtils.getScreenWidth().toFloat()
        comm_giftShow_bottom.translationX = -ScreenUtils.getScreenWidth().toFloat()
        // Marks both slots free, so the next addGiftShowInfo starts at once in the top slot.
        comm_giftShow_top.invisible()
        comm_giftShow_bottom.invisible()
    }

}
