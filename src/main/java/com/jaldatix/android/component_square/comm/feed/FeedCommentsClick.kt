/*
 * Comment tap on a feed row. It records a statistics click event under the helper's page name and
 * id, then opens the feed's detail screen for that id from the helper's activity, passing two
 * extra arguments that the plain detail handlers do not.
 */
package com.jaldatix.android.component_square.comm.feed

import android.view.View
import android.widget.TextView

import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout
import com.jaldatix.android.component_square.ui.dynamic.detail.FeedDetailActivity

class FeedCommentsClick(val id: Long, val helper: FeedItemHelper, val line1: View, val line2: View, val comments: TextView, val view: View, val expandText: ExpandLayout) : (() -> Unit) {
    override fun invoke() {
        // Logs "109" rather than "106", and opens the detail with the extra arguments null and
        // true instead of the id alone.
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.pageName, helper.pageName, helper.pageId, "109"))
        FeedDetailActivity.startActivity(helper.activity, id, null, true)
    }
}
