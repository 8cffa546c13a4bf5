/*
 * Opens the feed detail screen for one feed id after recording a click statistics event for the
 * current page. It shares its constructor with the comment and plain detail actions, which differ
 * only in the event code and in the launch arguments.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.view.View
import android.widget.TextView

import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout

class FeedDetailClickAction(
        private val feedId: Long,
        private val helper: FeedItemHelper,
        private val line1: View,
        private val line2: View,
        private val comments: TextView,
        private val view: View,
        private val expandText: ExpandLayout) : () -> Unit {


    override fun invoke() {

        // The event is queued before navigation, so it carries the page name and id of the
        // activity held by the helper.
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.activity.pageName(), helper.activity.pageName(), helper.activity.pageId(), "106"))
        SquareModule.startFeedDetailActivity(helper.activity, feedId)
    }
}
