/*
 * Sets up a Kodein module for the message game screen. The adapter starts on an empty game list.
 * The view model rests on a repository, which in turn rests on a remote data source built from the
 * repository manager, which this module does not bind itself.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import com.jaldatix.android.component_message.ui.chat.MessageGameViewModel
import com.jaldatix.android.component_message.ui.chat.adapter.MessageGameAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODEL_MESSAGE_CHAT_GAME_TAG = "kodein_message_game_model_tag"

val gameMessageModel = Kodein.Module(KODEIN_MODEL_MESSAGE_CHAT_GAME_TAG) {

    bind<MessageGameAdapter>() with provider {
        MessageGameAdapter(ArrayList<GameBean>())
    }
    bind<GameRemoteDataSource>() with provider {
        GameRemoteDataSource(instance<IRepositoryManager>())
    }
    // instance() resolves whatever type the constructor parameter declares, so that type must have
    // a binding somewhere in the container.
    bind<GameRepository>() with provider {
        GameRepository(instance())
    }
    // Every binding here uses provider, so each view model request builds its dependencies anew
    // rather than sharing them.
    bind<MessageGameViewModel>() with provider {
        MessageGameViewModel(instance())
    }
}
