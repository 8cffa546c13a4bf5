/*
 * Builds a Kodein module that wires the chat screen's adapter, five remote-source and repository
 * pairs, and the chat view model. Each remote data source is a singleton, built once per container
 * and then shared, while repositories, the adapter and the view model are providers rebuilt on
 * every lookup. Each instance() call is resolved by the constructor parameter's type when its
 * binding is first requested.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.IntimacyRepository
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.IntimacyRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.component_message.ui.chat.ChatViewModel
import com.jaldatix.android.component_message.ui.chat.MessageChatBean
import com.jaldatix.android.component_message.ui.chat.adapter.ChatAdapter
import com.jaldatix.android.component_user.repository.UserRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODEL_MESSAGE_CHAT_TAG = "kodein_message_chat_model_tag"

val kodeinMessageChatModel = Kodein.Module(KODEIN_MODEL_MESSAGE_CHAT_TAG) {

    bind<ChatAdapter>() with provider {
        // Each adapter starts with its own new empty mutable list, so two adapters never share
        // message items.
        val list: MutableList<MessageChatBean> = mutableListOf()
        ChatAdapter(list)
    }

    // Within one container, every lookup receives this same remote source.
    bind<UserRemoteDataSource>() with singleton {
        UserRemoteDataSource(instance())
    }
    // Each lookup builds a new repository; its argument is resolved by type from the container.
    bind<UserRepository>() with provider {
        UserRepository(instance())
    }

    bind<FollowRemoteDataSource>() with singleton {
        FollowRemoteDataSource(instance())
    }
    bind<FollowRepository>() with provider {
        FollowRepository(instance())
    }

    bind<MessageRemoteDataSource>() with singleton {
        MessageRemoteDataSource(instance())
    }
    bind<MessageRepository>() with provider {
        MessageRepository(instance())
    }

    bind<GameRemoteDataSource>() with singleton {
        GameRemoteDataSource(instance())
    }
    bind<GameRepository>() with provider {
        GameRepository(instance())
    }

    bind<IntimacyRemoteDataSource>() with singleton {
        IntimacyRemoteDataSource(instance())
    }
    bind<IntimacyRepository>() with provider {
        IntimacyRepository(instance())
    }


    // All five arguments are resolved by their declared parameter types, and each lookup yields a
    // separate view model.
    bind<ChatViewModel>() with provider {
        ChatViewModel(instance(), instance(), instance(), instance(), instance())
    }

}
