/*
 * Handles the end of a countdown on the UI thread. It ignores a null tag and the tag it handled
 * last. When the tag is the pending uniqueTag, it closes the battle dialog if it is showing and
 * clears uniqueTag. It then sets the adapter's unTag and status 3, searches the private
 * conversation's messages for that tag, refreshes the list, and stores the tag so that a repeat of
 * it is skipped.
 */
package com.jaldatix.android.component_message.ui.chat

import android.text.TextUtils

import com.jaldatix.android.component_message.utils.ImUtils
import com.jaldatix.android.component_message.widget.timer.CountdownTime

import io.rong.imlib.model.Conversation

class ChatActivityCountdownOverListener(private val chatActivity: ChatActivity) : CountdownTime.OnTimeCountdownOverListener {
    override fun onTimeCountdownOver(tag: String?) {
        chatActivity.runOnUiThread {
            if (tag == null || TextUtils.equals(chatActivity.tag, tag)) {
                return@runOnUiThread
            }
            if (TextUtils.equals(chatActivity.uniqueTag, tag)) {
                if (chatActivity.battleDialogFragment != null && chatActivity.battleDialogFragment?.dialog?.isShowing == true) {
                    chatActivity.battleDialogFragment?.dismiss()
                }
                chatActivity.uniqueTag = null
            }
            chatActivity.chatAdapter.unTag = tag
            chatActivity.chatAdapter.status = 3
            ImUtils.getInstance().searchUnTagTimerOutMessages(Conversation.ConversationType.PRIVATE, ChatActivity.targetId, tag)
            chatActivity.chatAdapter.notifyDataSetChanged()
            chatActivity.tag = tag
        }
    }

}
