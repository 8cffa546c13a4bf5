/*
 * Immutable like state; hasLaud is true only when isLaud equals exactly 1.
 */
package com.jaldatix.android.commonlibrary.bean.feed

/**
 * 点赞、取消点赞结果实体
 */
data class LaudResultBean(
        val isLaud: Int
) {
    fun hasLaud(): Boolean = isLaud == 1
}
