/*
 * Runs when the delete dialog is confirmed. With a non-null feed id it asks the feed view model to
 * delete the feed and shows a "deleted" toast; a null id does nothing.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.baselibrary.extention.toast

internal class DeleteFeedConfirm constructor(private val click:DeleteFeedDialogClick):()->Unit {

    override fun invoke() {
        val feedId = click.bean.id
        if (feedId != null) {
            click.helper.feedViewModel.deleteFeed(feedId)
            click.helper.activity.toast("已删除")
        }
    }

}
