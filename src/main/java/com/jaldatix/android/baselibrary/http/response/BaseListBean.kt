package com.jaldatix.android.baselibrary.http.response

/**
 *  hasNext  int	是否有下一页（1是，0否）
 *  list  obj	对象列表
 */
data class BaseListBean<T>(
        val hasNext: Int,
        val lastId: Long,
        val lastTime: Long,
        val list: T?) {

    /**
     * Only a value of exactly 1 means another page exists.
     */
    fun hasMore(): Boolean = hasNext == 1

}
