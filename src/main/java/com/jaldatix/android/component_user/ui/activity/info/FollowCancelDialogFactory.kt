package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

/**
 * Builds the unfollow dialog; mUserId is read when confirm is tapped, not at build time.
 */
internal class FollowCancelDialogFactory(private val activity: PersonalPageActivity) : Function0<CommDialog> {

    override fun invoke(): CommDialog = CommDialog
            .builder(activity.mContext)
            .setTitleStr_2("提示")
            .setContentStr_2("是否确定取消关注")
            .setConfirmClick_2 { activity.removeFollow(activity.mUserId) }
            .build()
}
