/*
 * Tap on a feed's text. It opens the detail screen for the feed id from the helper's activity and
 * takes no other step.
 */
package com.jaldatix.android.component_square.comm.feed

import android.view.View
import android.widget.TextView

import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout
import com.jaldatix.android.component_square.ui.dynamic.detail.FeedDetailActivity

class FeedExpandClick(val id: Long, val helper: FeedItemHelper, val line1: View, val line2: View, val comments: TextView, val view: View, val expandText: ExpandLayout) : (() -> Unit) {
    override fun invoke() {
        // Opens the same detail for this id, but logs no click event, unlike the "106" and "109"
        // handlers.
        FeedDetailActivity.startActivity(helper.activity, id)
    }
}
