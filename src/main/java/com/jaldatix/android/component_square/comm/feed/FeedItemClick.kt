/*
 * Whole-row tap on a feed item, built by bindDataItemClick. It logs a statistics click event and
 * opens the feed detail screen for id from the helper's activity.
 */
package com.jaldatix.android.component_square.comm.feed

import android.view.View
import android.widget.TextView

import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout
import com.jaldatix.android.component_square.ui.dynamic.detail.FeedDetailActivity

class FeedItemClick(val id: Long, val helper: FeedItemHelper, val line1: View, val line2: View, val comments: TextView, val view: View, val expandText: ExpandLayout) : (() -> Unit) {
    override fun invoke() {
        // Logs click "106" with the helper's page name and id before the detail screen opens, so
        // the event is recorded even if navigation throws.
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.pageName, helper.pageName, helper.pageId, "106"))
        FeedDetailActivity.startActivity(helper.activity, id)
    }
}
