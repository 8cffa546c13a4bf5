/*
 * Wraps a comment with its detail activity as a no-argument action; calling it opens that
 * activity's operation dialog for the stored comment.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import android.view.View

import com.jaldatix.android.commonlibrary.bean.comment.CommentBean

internal class CurrentCommentMenuAction(private val bean: CommentBean, private val view: View, private val activity: FeedDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.showCurrentOperateDialog(bean)
    }
}
