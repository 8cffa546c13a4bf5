/*
 * Registers the game screen's view model with Kodein and pulls in the repository bindings it
 * depends on.
 */
package com.jaldatix.android.component_game.di

import com.jaldatix.android.commonlibrary.repository.GameCocosRepository
import com.jaldatix.android.commonlibrary.repository.di.ccGameRepositoryModel
import com.jaldatix.android.component_game.ui.ccgame.viewmodel.CCGameViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODULE_CCGAME_TAG = "ccGameModule"
val ccGameModule =  Kodein.Module(KODEIN_MODULE_CCGAME_TAG) {
    import(ccGameRepositoryModel)

    // A provider binding builds a new view model on every retrieval, resolving the repository from
    // the container each time.
    bind<CCGameViewModel>() with provider {
        CCGameViewModel(instance<GameCocosRepository>())
    }
}
