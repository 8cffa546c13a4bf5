/*
 * Handles a menu choice for a feed item. Index 0 logs a follow event and asks the view model to
 * follow the item's author. Index 1 opens a confirmation dialog before reporting the feed. Any
 * other index does nothing.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

/**
 * @function  关注
 */
class FollowMenuClick(private val helper: FeedItemHelper, private val bean: FeedBean) : Function1<Int, Unit> {

    override fun invoke(it: Int) {
        when (it) {
            0 -> {
                // With a null userId, no event is logged and no follow request is made.
                bean.userId?.let {
                    StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(helper.pageName, it.toString(), StatisticsLogConstant.FollowOperate.Follow))
                    helper.feedCommViewModel.followUser(it)
                }
            }
            1 -> {
                CommDialog.builder(helper.activity)
                        .setTitleStr("举报确认")
                        .setContentStr("确认举报该动态？")
                        .setCancelStr("取消")
                        .setConfirmStr("确认")
                        .setConfirmClick {
                            // This runs only when the user presses the dialog's confirm button,
                            // and a null id skips the report call.
                            bean.id?.let { helper.feedCommViewModel.reportFeed(it) }
                            helper.activity.toast("举报已提交")
                        }
                        .build()
                        .show()
            }
        }
    }
}
