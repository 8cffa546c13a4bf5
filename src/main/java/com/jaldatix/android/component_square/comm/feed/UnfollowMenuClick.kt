/*
 * Handles a menu choice for a feed item. Index 0 logs an unfollow event and opens a confirmation
 * dialog; index 1 opens a report confirmation dialog. Each dialog is given a confirm handler built
 * from this object, and any other index does nothing. Because helper and bean are public, those
 * handlers can reach them.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

/**
 * @function  取关
 */
class UnfollowMenuClick(val helper: FeedItemHelper, val bean: FeedBean) : Function1<Int, Unit> {

    override fun invoke(it: Int) {
        when (it) {
            0 -> {
                // The event is recorded as soon as the item is chosen, before the dialog is
                // answered. It is skipped when userId is null.
                bean.userId?.let {
                    StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(helper.pageName, it.toString(), StatisticsLogConstant.FollowOperate.UnFollow))
                }
                // The unfollow itself runs only through UnfollowConfirmClick, which is given this click
                // handler.
                CommDialog.builder(helper.activity)
                        .setTitleStr("取消关注")
                        .setContentStr("确认取消关注么？")
                        .setCancelStr("取消")
                        .setConfirmStr("确认")
                        .setConfirmClick(UnfollowConfirmClick(this))
                        .build()
                        .show()
            }
            1 -> {
                // Unlike FollowMenuClick, the report runs through ReportConfirmClick, which is
                // built from this object, rather than through an inline lambda.
                CommDialog.builder(helper.activity)
                        .setTitleStr("举报确认")
                        .setContentStr("确认举报该动态？")
                        .setCancelStr("取消")
                        .setConfirmStr("确认")
                        .setConfirmClick(ReportConfirmClick(this))
                        .build()
                        .show()
            }
        }
    }
}
