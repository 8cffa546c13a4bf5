/*
 * Confirm action that unfollows the feed's author through the view model of the UnfollowMenuClick
 * it was built from.
 */
package com.jaldatix.android.component_square.comm.feed

/**
 * 取消关注
 */
class UnfollowConfirmClick(val outer: UnfollowMenuClick) : (() -> Unit) {
    override fun invoke() {
        // Nothing is sent when the feed has no userId.
        outer.bean.userId?.let { outer.helper.feedCommViewModel.unfollowUser(it) }
    }
}
