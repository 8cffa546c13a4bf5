/*
 * Runs when the delete dialog is confirmed, reaching the feed bean and the view model through the
 * DeleteMenuClick that built it.
 */
package com.jaldatix.android.component_square.comm.feed

/**
 * 删除
 */
class DeleteConfirmClick(val outer: DeleteMenuClick) : (() -> Unit) {
    override fun invoke() {
        // Confirm action: deletes only when the feed has an id.
        outer.bean.id?.let { it1 -> outer.helper.feedCommViewModel.deleteFeed(it1) }
    }
}
