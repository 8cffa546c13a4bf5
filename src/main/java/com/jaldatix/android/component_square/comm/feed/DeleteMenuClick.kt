/*
 * Menu handler for deleting one's own feed. It builds and shows a new confirmation dialog each
 * time, and hands itself to DeleteConfirmClick so the confirm button can reach this helper and
 * bean.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog

class DeleteMenuClick(val helper: FeedItemHelper, val bean: FeedBean) : ((Int) -> Unit) {
    override fun invoke(it: Int) {
        // Only shows the confirmation; deletion happens solely in its confirm callback, never
        // directly here.
        CommDialog.builder(helper.activity).setTitleStr("删除确认")
                .setContentStr("删除后不可恢复，仍然删除么？")
                .setCancelStr("取消")
                .setConfirmStr("确认")
                .setConfirmClick(DeleteConfirmClick(this))
                .build().show()
    }
}
