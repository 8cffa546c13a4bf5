/*
 * Handles a two-option feed menu. Option 0 asks to confirm unfollowing the author, option 1 asks
 * to confirm reporting the feed, and any other value does nothing.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

internal class UserMenuClick constructor(val helper: FeedItemHelper, val bean: FeedBean):(Int)->Unit {

    override fun invoke(option: Int) {
        // Each branch only opens a dialog. The action runs later from the confirm callback, which
        // reads helper and bean back from this object.
        if (option == 0) {
            CommDialog.builder(helper.activity)
                    .setTitleStr("取消关注")
                    .setContentStr("确认取消关注么？")
                    .setCancelStr("取消")
                    .setConfirmStr("确认")
                    .setConfirmClick(UnfollowConfirm(this))
                    .build()
                    .show()
        } else if (option == 1) {
            // This is the same report dialog that FollowMenuClick shows, but confirming it runs
            // ReportFeedConfirm.
            CommDialog.builder(helper.activity)
                    .setTitleStr("举报确认")
                    .setContentStr("确认举报该动态？")
                    .setCancelStr("取消")
                    .setConfirmStr("确认")
                    .setConfirmClick(ReportFeedConfirm(this))
                    .build()
                    .show()
        }
    }
}
