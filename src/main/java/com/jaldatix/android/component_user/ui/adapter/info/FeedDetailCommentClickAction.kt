/*
 * Opens the feed detail screen for one feed id after logging a click statistics event that has its
 * own element code, using a longer launch call than the plain detail action.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.view.View
import android.widget.TextView

import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout

class FeedDetailCommentClickAction(
        private val feedId: Long,
        private val helper: FeedItemHelper,
        private val line1: View,
        private val line2: View,
        private val comments: TextView,
        private val view: View,
        private val expandText: ExpandLayout) : () -> Unit {


    override fun invoke() {

        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.activity.pageName(), helper.activity.pageName(), helper.activity.pageId(), "109"))
        // Passing null as the third argument and true as the fourth is what sets this launch apart
        // from the two-argument launch in the other detail actions.
        SquareModule.startFeedDetailActivity(helper.activity, feedId, null, true)
    }
}
