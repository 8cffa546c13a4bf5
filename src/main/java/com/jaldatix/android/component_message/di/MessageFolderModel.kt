/*
 * Sets up a Kodein module that supplies message folder adapters. Each request builds a new adapter
 * over an empty list.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.component_message.ui.chat.adapter.MessageFolderAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

/**
 * Used as the name given to the Kodein module below.
 */
const val KODEIN_MESSAGE_FOLDER_MODEL_TAG = "kodein_message_folder_model_tag"

val kodeinMessageFolderModel = Kodein.Module(KODEIN_MESSAGE_FOLDER_MODEL_TAG) {
    bind<MessageFolderAdapter>() with provider {
        MessageFolderAdapter(ArrayList())
    }
}
