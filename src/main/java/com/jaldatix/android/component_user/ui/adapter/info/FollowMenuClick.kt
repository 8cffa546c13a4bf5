/*
 * Handles a two-option feed menu. Option 0 follows the feed's author. Option 1 opens a report
 * confirmation whose confirm runs FollowReportConfirm. Any other value does nothing.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

internal class FollowMenuClick constructor(val helper: FeedItemHelper, val bean: FeedBean):(Int)->Unit {

    override fun invoke(option: Int) {
        if (option== 0){
            val userId = bean.userId
            if (userId != null) {
                // The follow event is logged before the follow request, carrying the current page
                // name and the author id as a string; both steps need a non-null userId.
                StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(helper.activity.pageName(), userId.toString(),
                        StatisticsLogConstant.FollowOperate.Follow))
                helper.followViewModel.create(userId)
            }
            helper.activity.toast("已关注")
        } else if (option== 1){
            // Reporting waits for the dialog's confirm. FollowReportConfirm reads helper and bean
            // back from this object, which is why both are public vals.
            CommDialog.builder(helper.activity)
                    .setTitleStr("举报确认")
                    .setContentStr("确认举报该动态？")
                    .setCancelStr("取消")
                    .setConfirmStr("确认")
                    .setConfirmClick(FollowReportConfirm(this))
                    .build()
                    .show()
        }
    }
}
