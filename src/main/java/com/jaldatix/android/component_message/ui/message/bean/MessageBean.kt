/*
 * Wraps optional content with a type constant so a multi-item BaseQuickAdapter can pick each row's
 * layout from getItemType and read the payload through bean.
 */
package com.jaldatix.android.component_message.ui.message.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 消息中心适配器的条目
 */
class MessageBean<T>(private val itemType: Int, private val content: T?) : MultiItemEntity {
    companion object{
        val BANNER = 1
        val MESSAGE_NOTIFICATION = 2
        val IMAGE = 3
        val CONTENT = 4
        val NODATE = 5
    }

    override fun getItemType(): Int = itemType

    val bean: T? get() = content
}
