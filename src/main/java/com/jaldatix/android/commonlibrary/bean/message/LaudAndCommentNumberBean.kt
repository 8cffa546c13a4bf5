/*
 * Holds comment and like counts for one item, compared by value.
 */
package com.jaldatix.android.commonlibrary.bean.message

data class LaudAndCommentNumberBean(val commentNum: Int, val laudNum: Int)
