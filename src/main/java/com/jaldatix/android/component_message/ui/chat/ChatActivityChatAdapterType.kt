/*
 * Subclasses Kodein's TypeReference so the ChatAdapter type is captured for injection lookups.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.component_message.ui.chat.adapter.ChatAdapter

import org.kodein.di.TypeReference

class ChatActivityChatAdapterType : TypeReference<ChatAdapter>() {}
