/*
 * Plain holder for one comment; every field is nullable with a null default, so readers must
 * handle each being absent.
 */
package com.jaldatix.android.commonlibrary.bean.comment

/**
 * 评论
 * commentId is the id of the comment this one replies to, and reply describes that comment's
 * author; both are null for a comment on the feed itself.
 */
class CommentBean {
    var id: Long? = null
    var feedId: Long? = null
    var commentId: Long? = null
    var content: String? = null
    var dataState: Int? = null
    var createTime: Long? = null
    var userId: Long? = null
    var userName: String? = null
    var avatarUrl: String? = null
    var gender: Int? = null
    var reply: CommentReplyBean? = null
}
