/*
 * Process-wide chat flag, readable anywhere but changed only through setIsChat.
 */
package com.jaldatix.android.commonlibrary.global

object ChatGlobal {
    var isChat = false
        private set

    fun setIsChat(isChat: Boolean) {
        ChatGlobal.isChat = isChat
    }
}
