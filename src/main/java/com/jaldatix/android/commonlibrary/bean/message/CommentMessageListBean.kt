/*
 * Holds one comment message entry tying a user, feed and comment; feedDto and commentDto may be
 * null.
 */
package com.jaldatix.android.commonlibrary.bean.message

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

/**
 * Only isRead is mutable after construction.
 */
data class CommentMessageListBean (
        val id:Long,
        val userId:Long,
        val userName:String,
        val avatarUrl:String,
        val gender:Int,
        val type:Int,
        val feedId:Long,
        val content:String,
        val feedDto:FeedBean?,
        var isRead:Int,
        val createTime:Long,
        val commentId:Long,
        val commentDto:CommentDateBean?

)
