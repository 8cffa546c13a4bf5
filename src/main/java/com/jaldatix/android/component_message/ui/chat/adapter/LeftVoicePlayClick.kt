/*
 * Click listener for a voice bubble's play control. It compares the MessageVoiceView's dataSource
 * with this VoiceMessage's uri path and then calls either stopPlay or setOnClick.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

import android.view.View

import com.jaldatix.android.component_message.widget.MessageVoiceView

import io.rong.message.VoiceMessage

/**
 * Stops the voice message if it is the one playing, otherwise starts it.
 */
internal class LeftVoicePlayClick constructor(
    private val ivMessageChatAudioPlay: MessageVoiceView,
    private val content: VoiceMessage
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When this view already holds this message's file path, a tap toggles: playing stops,
        // idle restarts. Any other source starts this message.
        if (ivMessageChatAudioPlay?.dataSource == content.uri.path) {
            // This check is reached only when the paths match, so stopPlay never cuts off a
            // different file. A mismatch always goes to setOnClick.
            if (ivMessageChatAudioPlay.isPlaying) {
                ivMessageChatAudioPlay.stopPlay()
            } else {
                ivMessageChatAudioPlay?.setOnClick()
            }
        } else {
            ivMessageChatAudioPlay?.setOnClick()
        }
    }
}
