/*
 * Pairs a chat message item with an integer item type, which a multi-type list adapter reads
 * through getItemType to pick the row layout.
 */
package com.jaldatix.android.component_message.ui.chat

import com.chad.library.adapter.base.entity.MultiItemEntity

class MessageChatBean(
    private val itemType: Int,
    private val content: ChatMessageItemBean
) : MultiItemEntity {
    override fun getItemType(): Int = itemType

    val bean: ChatMessageItemBean
        get() = content

    /**
     * Item type codes run from 1 to 14 with no repeats, and most come in left and right pairs.
     */
    companion object {
        val BATTLE=1
        val LEFT_GIVING=2
        val RIGHT_GIVING=3
        val LEFT_RECORDING=4
        val RIGHT_RECORDING=5
        val LEFT_TEXT=6
        val RIGHT_TEXT=7
        val MSG=8
        val PERSONAL_INFORMATION=9
        val REFERENCE_DYNAMIC=10
        val LEFT_IMAGE=11
        val RIGHT_IMAGE=12
        val LEFT_UPDATE_GEAM=13
        val RIGHT_UPDATE_GAME=14
    }
}
