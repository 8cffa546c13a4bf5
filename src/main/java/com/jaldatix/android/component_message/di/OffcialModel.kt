/*
 * Registers a Kodein module for the official-message screen, chaining view model to repository to
 * remote data source, whose own dependency is resolved elsewhere in the container.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.component_message.ui.official.OfficialAdapter
import com.jaldatix.android.component_message.ui.official.OfficialViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MESSAGE_OFFICIAL_MODEL_TAG = "kodein_message_official_model_tag"
val kodeinOfficialModel = Kodein.Module(KODEIN_MESSAGE_OFFICIAL_MODEL_TAG) {
    //官方消息列表适配器
    bind<OfficialAdapter>() with provider {
        // Each injection gets a new adapter that starts with an empty list.
        OfficialAdapter(ArrayList())
    }
    // Singleton, so every repository built here shares one data source.
    bind<MessageRemoteDataSource>() with singleton { MessageRemoteDataSource(instance()) }
    bind<MessageRepository>() with provider { MessageRepository(instance()) }
    // Each request builds a new view model and, through it, a new repository.
    bind<OfficialViewModel>() with provider {
        OfficialViewModel(instance())
    }
}
