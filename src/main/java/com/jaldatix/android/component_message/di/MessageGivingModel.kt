/*
 * Declares a Kodein module that wires the chat giving adapter, view model and inventory data
 * chain, building a fresh repository per request around one shared remote data source.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.InventoryRemoteDataSource
import com.jaldatix.android.component_message.ui.chat.InventoryViewModel
import com.jaldatix.android.component_message.ui.chat.adapter.MessageGivingAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODEL_MESSAGE_CHAT_GIVING_TAG = "kodein_message_chat_giving_model_tag"

val messageGivingModel = Kodein.Module(KODEIN_MODEL_MESSAGE_CHAT_GIVING_TAG) {

    // Each request gets a new adapter starting from an empty list, so no two requesters share
    // adapter state.
    bind<MessageGivingAdapter>() with provider {
        MessageGivingAdapter(arrayListOf())
    }

    bind<InventoryViewModel>() with provider {
        InventoryViewModel(
            instance()
        )
    }

    // One data source is kept per container. IRepositoryManager has no binding in this module, so
    // the enclosing Kodein must supply one or retrieval fails.
    bind<InventoryRemoteDataSource>() with singleton {
        InventoryRemoteDataSource(instance<IRepositoryManager>() )
    }

    bind<InventoryRepository>() with provider {
        InventoryRepository(instance<InventoryRemoteDataSource>())
    }

}
