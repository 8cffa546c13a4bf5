/*
 * Topic tag tap on a feed row, built by bindDataTopicClick. It records a statistics click event
 * under the helper's page and then opens the topic detail screen from the helper's activity.
 */
package com.jaldatix.android.component_square.comm.feed

import android.widget.TextView

import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity

class FeedTopicClick(val topic: TopicBean, val helper: FeedItemHelper, val topicView: TextView) : (() -> Unit) {
    override fun invoke() {
        StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(helper.pageName, helper.pageName, helper.pageId, "110"))
        // Logs "110", then opens the topic detail by topic.id from the topic captured at bind
        // time, not from topicView.
        TopicDetailActivity.startActivity(helper.activity, topic.id)
    }
}
