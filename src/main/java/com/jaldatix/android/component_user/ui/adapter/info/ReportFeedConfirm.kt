/*
 * Runs when the report dialog from UserMenuClick is confirmed. It sends the feed id to the report
 * view model when present, then shows a "report submitted" toast.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.baselibrary.extention.toast

internal class ReportFeedConfirm constructor(private val click:UserMenuClick):() ->Unit{

    override fun invoke() {
        val feedId = click.bean.id
        if (feedId != null) {
            click.helper.reportFeedViewModel.reportFeed(feedId)
        }
        click.helper.activity.toast("举报已提交")
    }
}
