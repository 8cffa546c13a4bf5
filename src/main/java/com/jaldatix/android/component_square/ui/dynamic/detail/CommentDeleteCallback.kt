/*
 * Supplies a callback that accepts a nullable comment-deletion bean, including null, and does
 * nothing.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import com.jaldatix.android.commonlibrary.bean.comment.CommentDeleteBean

// Comment deletion results are ignored.
internal object CommentDeleteCallback : (CommentDeleteBean?) -> Unit {
    override fun invoke(p1: CommentDeleteBean?) {
    }
}
