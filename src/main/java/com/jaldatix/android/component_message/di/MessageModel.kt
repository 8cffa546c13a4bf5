/*
 * Registers the message component's dependency bindings in one Kodein module; constructor
 * arguments come from instance(), so each needs a matching binding in the container.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.component_message.ui.message.MessageViewModel
import com.jaldatix.android.component_message.ui.message.adapter.MessageAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODEL_MESSAGE_TAG = "kodein_message_model_tag"

val kodeinMessageModel = Kodein.Module(KODEIN_MODEL_MESSAGE_TAG) {

    bind() from provider {
        // Each request builds a fresh adapter that starts from an empty mutable list.
        MessageAdapter(mutableListOf())
    }

    bind() from provider {
        MessageViewModel(instance())
    }

    // Created once and shared by every dependent, unlike the provider bindings, which construct
    // anew per request.
    bind() from singleton {
        MessageRemoteDataSource(instance())
    }

    bind() from provider {
        MessageRepository(instance())
    }
}
