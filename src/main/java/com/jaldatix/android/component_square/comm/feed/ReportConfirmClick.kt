/*
 * Confirm action for reporting a feed; it reads the feed bean and helper through the
 * UnfollowMenuClick it was built from, then shows a toast.
 */
package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.baselibrary.extention.toast

/**
 * 举报
 */
class ReportConfirmClick(val outer: UnfollowMenuClick) : (() -> Unit) {
    override fun invoke() {
        // A report is sent only when the feed has an id.
        outer.bean.id?.let { outer.helper.feedCommViewModel.reportFeed(it) }
        outer.helper.activity.toast("举报已提交")
    }

}
