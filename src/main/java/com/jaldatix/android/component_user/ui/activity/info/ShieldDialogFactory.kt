/*
 * Builds a new confirmation dialog for shielding the viewed user; confirming it calls the
 * activity's addUserShielding with mUserId.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

internal class ShieldDialogFactory(private val activity: PersonalPageActivity) : Function0<CommDialog> {

    override fun invoke(): CommDialog = CommDialog
            .builder(activity.mContext)
            .setTitleStr("提示")
            .setContentStr("屏蔽功能将解除双方的关注关系，且对方无法给你发送消息或关注你，也无法查看你的动态")
            .setConfirmClick { activity.addUserShielding(activity.mUserId) }
            .build()
}
