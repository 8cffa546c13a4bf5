/*
 * Handles a tap on a feed item's location by first logging a click statistics event for the
 * current page, then passing the shown location text and the city to the item callback.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent

class CityClickAction(private val city: String, private val helper: FeedItemHelper, private val location: TextView, private val bean: FeedBean) :
        () -> Unit {
    override fun invoke() {
        // The page name fills both of the first two event arguments, and the element code is fixed
        // for this click.
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.activity.pageName(), helper.activity.pageName(), helper.activity.pageId(), "107"))
        helper.callback.cityClick(location.text.toString(), city)
    }
}
