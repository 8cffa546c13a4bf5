/*
 * City tap on a feed. bindDataLocationClick passes the city code in as location, and that code is
 * what CityFeedActivity receives.
 */
package com.jaldatix.android.component_square.comm.feed

import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.component_square.ui.dynamic.city.CityFeedActivity

class FeedLocationClick(val location: String, val helper: FeedItemHelper, val locationView: TextView, val bean: FeedBean) : (() -> Unit) {
    override fun invoke() {
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.pageName, helper.pageName, helper.pageId, "107"))
        // Logs "107", then opens the city feed using the location string captured at bind time,
        // not locationView's current text.
        CityFeedActivity.startActivity(helper.activity, location)
    }
}
