/*
 * Declares a Kodein module that supplies the chat screen's expression adapter, starting empty
 * until emoji data is given to it.
 */
@file:JvmName("MessageExpressionModelKt")

package com.jaldatix.android.component_message.di

import com.jaldatix.android.component_message.ui.chat.adapter.MessageExpressionAdapter
import com.jaldatix.android.component_message.widget.AndroidEmoji
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

const val KODEIN_MODEL_MESSAGE_CHAT_EXPRESSION_TAG="kodein_message_chat_expression_model_tag"
val messageExpressionChatmodel = Kodein.Module(KODEIN_MODEL_MESSAGE_CHAT_EXPRESSION_TAG) {
    // Provider gives each request a new adapter backed by its own list.
    bind<MessageExpressionAdapter>() with provider {
        MessageExpressionAdapter(mutableListOf<AndroidEmoji.EmojiInfo>())
    }
}
