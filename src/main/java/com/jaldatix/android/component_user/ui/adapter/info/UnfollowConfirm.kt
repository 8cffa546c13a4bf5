/*
 * Runs when the unfollow dialog is confirmed. It logs an unfollow statistics event with the page
 * name, then asks the follow view model to delete the follow for the feed's author.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent

internal class UnfollowConfirm constructor(private val click:UserMenuClick):()->Unit {

    override fun invoke() {
        val userId = click.bean.userId
        // A null author id skips both the event and the request, without any message.
        if (userId != null) {
            StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(click.helper.activity.pageName(), userId.toString(),
                    StatisticsLogConstant.FollowOperate.UnFollow))
            click.helper.followViewModel.delete(userId)
        }
    }
}
