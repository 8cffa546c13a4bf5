/*
 * Toggles voice chat: with audio on it calls isAudioStarAndStop, otherwise it asks for a voice
 * room id once audio permission is granted.
 */
package com.jaldatix.android.component_message.ui.chat

class ChatActivityAudioToggleAction(private val chatActivity: ChatActivity) : () -> Unit {
    override fun invoke() {
        if (chatActivity.isAudio) {
            chatActivity.isAudioStarAndStop(chatActivity.isAudio)
        } else {
            chatActivity.checkAudioPermission {
                chatActivity.chatViewModel.getGMERoomId(ChatActivity.targetId?.toLong() ?: -1, 1)
            }
        }
    }
}
