/*
 * Tap action for a comment's nickname that opens the commenter's personal page through UserModule;
 * it holds only the comment bean and keeps no activity reference of its own.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.blankj.utilcode.util.ActivityUtils

internal class CommentNicknamePageAction(private val bean: CommentBean) : () -> Unit {
    override fun invoke() {
        // Comments without a userId do nothing; the page opens from the topmost activity.
        bean.userId?.let {
            UserModule.startPersonalPage(ActivityUtils.getTopActivity(), it)
        }
    }

}
