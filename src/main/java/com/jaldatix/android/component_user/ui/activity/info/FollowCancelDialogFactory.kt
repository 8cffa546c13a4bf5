/*
 * Builds a new confirmation dialog on each call; confirming it calls the activity's removeFollow
 * with the activity's mUserId.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

internal class FollowCancelDialogFactory(private val activity: PersonalPageActivity) : Function0<CommDialog> {

    override fun invoke(): CommDialog = CommDialog
            .builder(activity.mContext)
            .setTitleStr("提示")
            .setContentStr("是否确定取消关注")
            .setConfirmClick { activity.removeFollow(activity.mUserId) }
            .build()
}
