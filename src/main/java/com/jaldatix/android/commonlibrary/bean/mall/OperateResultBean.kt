/*
 * Wraps a single Boolean result as a value-compared data class.
 */
package com.jaldatix.android.commonlibrary.bean.mall

data class OperateResultBean(
    val result: Boolean
)
