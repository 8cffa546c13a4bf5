/*
 * Opens the feed detail screen for the given feed id and records no statistics event, using the
 * same two-argument launch as the tracked detail action.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.view.View
import android.widget.TextView

import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout

class FeedDetailPlainClickAction(
        private val feedId: Long,
        private val helper: FeedItemHelper,
        private val line1: View,
        private val line2: View,
        private val comments: TextView,
        private val view: View,
        private val expandText: ExpandLayout) : () -> Unit {


    override fun invoke() {
        // The helper's activity is the launch context, so it must still be valid when the click
        // fires.
        SquareModule.startFeedDetailActivity(helper.activity, feedId)
    }
}
