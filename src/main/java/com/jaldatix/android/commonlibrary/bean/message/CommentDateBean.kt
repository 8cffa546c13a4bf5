/*
 * Immutable holder of one comment's text, state, feed and user ids.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class CommentDateBean (
        val id:Long,
        val content:String,
        val dataState:Int,
        val feedId:Long,
        val userId:Long
)
