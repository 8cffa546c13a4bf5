package com.jaldatix.android.commonlibrary.bean.comment

/**
 * 发布评论返回
 * Only the id the server gave the new comment is read.
 */
data class CommentReleaseBean(
    val id: Long?
)
