/*
 * Kodein module for the friend list that wires a view model to a repository and a shared remote
 * data source, each dependency resolved by type through instance().
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource
import com.jaldatix.android.component_message.ui.contact.FriendAdapter
import com.jaldatix.android.component_message.ui.contact.FriendViewModel
import org.kodein.di.*
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * 好友列表依赖注入
 */
const val KODEIN_MESSAGE_FRIEND_MODEL_TAG = "kodein_message_friend_model_tag"
val kodeinMessageFriendModel = Kodein.Module(KODEIN_MESSAGE_FRIEND_MODEL_TAG) {
    // Provider, so every retrieval builds a new adapter with its own empty list.
    bind<FriendAdapter>() with provider { FriendAdapter(mutableListOf()) }
    // Singleton: one data source per container, shared by every repository built.
    bind<FollowRemoteDataSource>() with singleton {
        FollowRemoteDataSource(instance())
    }
    bind<FollowRepository>() with provider {
        FollowRepository(
            instance()
        )
    }
    // Also a provider, so each request yields a new view model holding a new repository.
    bind<FriendViewModel>() with provider { FriendViewModel(instance()) }
}
