/*
 * Nullable holder for the author and text of the comment being replied to.
 */
package com.jaldatix.android.commonlibrary.bean.comment

/**
 * 被回复的评论及其作者
 * state carries the replied comment's dataState.
 */
class CommentReplyBean {
    var userId: Long? = null
    var content: String? = null
    var userName: String? = null
    var avatarUrl: String? = null
    var state: Int? = null
    var gender: Int? = null
}
