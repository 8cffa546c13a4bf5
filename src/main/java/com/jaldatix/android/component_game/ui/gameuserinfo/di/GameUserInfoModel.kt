/*
 * Builds a Kodein module for the game user info screen: it imports the inventory, follow and game
 * repository modules, then binds the view model and gift adapter with providers, so each retrieval
 * creates a fresh instance.
 */
package com.jaldatix.android.component_game.ui.gameuserinfo.di

import com.jaldatix.android.commonlibrary.repository.di.followRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.gameRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.inventoryRepositoryModel
import com.jaldatix.android.component_game.ui.gameuserinfo.adapter.GameGiftAdapter
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.GameUserInfoViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODULE_GAME_USERINFO_TAG = "gameUserInfoModel"

val gameUserInfoModel = Kodein.Module(KODEIN_MODULE_GAME_USERINFO_TAG){
    import(inventoryRepositoryModel)
    import(followRepositoryModel)
    import(gameRepositoryModel)
    bind<GameUserInfoViewModel>() with provider {
        // Each instance() is resolved by its parameter type from bindings in scope, such as those
        // the imported modules add.
        GameUserInfoViewModel(instance(),instance(),instance())
    }
    bind<GameGiftAdapter>() with provider {
        // Every new adapter starts with its own empty list.
        GameGiftAdapter(arrayListOf())
    }
}
