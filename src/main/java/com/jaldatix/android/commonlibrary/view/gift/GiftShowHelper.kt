/*
 * Keeps at most one GiftShowView per window. It tags that view and finds it again by the tag in
 * the content frame, so repeated addGiftShow calls feed the same view.
 */
package com.jaldatix.android.commonlibrary.view.gift

import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

import com.jaldatix.android.commonlibrary.integration.game.GiftShowInfoBean

/**
 * Shows gift banners over a window: one GiftShowView is added to the window's content frame on
 * first use and queues every gift given to it.
 */
object GiftShowHelper {
    private const val TAG_GIFT_SHOW = "comm_gift_show"

    private fun findGiftShowView(window: Window): GiftShowView? {
        // findViewWithTag searches the whole subtree under the content frame, not only its direct
        // children.
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content) ?: return null
        return content.findViewWithTag(TAG_GIFT_SHOW)
    }

    fun addGiftShow(window: Window, infoBean: GiftShowInfoBean) {
        var giftShowView = findGiftShowView(window)
        if (giftShowView == null) {
            // Without a content frame the gift is dropped and no view is created.
            val content = window.decorView.findViewById<ViewGroup>(android.R.id.content) ?: return
            giftShowView = GiftShowView(window.context)
            giftShowView.tag = TAG_GIFT_SHOW
            content.addView(giftShowView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            // Both slots start free (invisible) and parked off screen.
            giftShowView.clearAllGiftInfo()
        }
        giftShowView.addGiftShowInfo(infoBean)
    }

    fun clearAllGiftShow(window: Window) {
        // Does nothing if no gift view has been added to this window yet.
        findGiftShowView(window)?.clearAllGiftInfo()
    }
}
