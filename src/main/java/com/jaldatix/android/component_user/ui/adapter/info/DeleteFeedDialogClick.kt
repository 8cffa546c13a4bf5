/*
 * Opens a confirmation dialog warning that the deletion cannot be undone, and on confirm hands
 * itself to DeleteFeedConfirm.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

internal class DeleteFeedDialogClick constructor(val helper: FeedItemHelper, val bean: FeedBean):(Int)->Unit {

    /**
     * The option index is ignored, so every call shows the same dialog; DeleteFeedConfirm later
     * reads helper and bean back from this object.
     */
    override fun invoke(option: Int) {
        CommDialog.builder(helper.activity)
                .setTitleStr("删除确认")
                .setContentStr("删除后不可恢复，仍然删除么？")
                .setCancelStr("取消")
                .setConfirmStr("确认")
                .setConfirmClick(DeleteFeedConfirm(this))
                .build()
                .show()
    }
}
