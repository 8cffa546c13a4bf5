/*
 * Callback that hands over a chosen emoji item as one string.
 */
package com.jaldatix.android.component_message.utils

interface IMessageEmojiListener {
    //当选择素材
    fun selectEmojiInfo(emojiInfo: String)
}
