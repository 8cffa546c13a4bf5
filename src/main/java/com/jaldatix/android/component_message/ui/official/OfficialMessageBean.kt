/*
 * Pairs any payload with an integer row type so BaseMultiItemQuickAdapter can choose a layout for
 * it.
 */
package com.jaldatix.android.component_message.ui.official

import com.chad.library.adapter.base.entity.MultiItemEntity

class OfficialMessageBean<T>(private val itemType: Int, private val content: T?) : MultiItemEntity {

    companion object {
        val TEXT = 0x000001
        val TEXTANDIMAGE = 0x000002
    }


    override fun getItemType(): Int = itemType

    val bean: T?
        get() = content
}
