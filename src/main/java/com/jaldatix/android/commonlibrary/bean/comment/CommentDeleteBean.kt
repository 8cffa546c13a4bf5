package com.jaldatix.android.commonlibrary.bean.comment

/**
 * 删除评论结果
 * Built by CommentRepository from the request, not read from the server response.
 */
data class CommentDeleteBean(
    val feedId: Long,
    val id: Long
)
