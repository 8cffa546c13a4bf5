/*
 * Records a click statistics event for the current page and then hands the tapped topic to the
 * item callback.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent

class TopicClickAction(private val topic: TopicBean, private val helper: FeedItemHelper, private val topicView: TextView) : () -> Unit {
    override fun invoke() {
        // Logging runs before the callback, so the event is recorded even if the topic handling
        // leaves the page.
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.activity.pageName(), helper.activity.pageName(), helper.activity.pageId(), "110"))
        helper.callback.topicClick(topic)
    }
}
