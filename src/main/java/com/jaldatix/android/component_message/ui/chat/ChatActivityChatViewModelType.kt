/*
 * Kodein TypeReference subclass that captures the ChatViewModel type for dependency lookups.
 */
package com.jaldatix.android.component_message.ui.chat

import org.kodein.di.TypeReference

class ChatActivityChatViewModelType : TypeReference<ChatViewModel>() {}
