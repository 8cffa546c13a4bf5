/*
 * Builds a new report confirmation dialog on each call; confirming it asks the activity's
 * reportFeedViewModel to submit a report for mUserId.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

internal class ReportDialogFactory(private val activity: PersonalPageActivity) : Function0<CommDialog> {

    override fun invoke(): CommDialog = CommDialog.builder(activity.mContext)
            .setTitleStr("举报确认")
            .setContentStr("确认举报该用户？")
            .setConfirmClick { activity.reportFeedViewModel.releaseUserReport(activity.mUserId) }
            .build()
}
