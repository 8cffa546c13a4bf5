/*
 * Registers a Kodein module that wires two parallel chains, one for the game screen and one for
 * the soul-match feature, each taking the constructor argument that instance() resolves by its
 * inferred type. Every binding is a provider, so each request builds a new object and resolves its
 * dependencies again rather than reusing one.
 */
package com.jaldatix.android.component_play.ui.game.di

import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.UserLikeRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserLikeDataSource
import com.jaldatix.android.component_play.ui.game.viewmodel.GameViewModel
import com.jaldatix.android.component_play.ui.game.viewmodel.SoulMatchViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider


/**
 * Passed as the module name, so it identifies this module within the container.
 */
const val KODEIN_MODEL_TAG = "kodein_game_model"

/**
 * 1.viewmodel依赖repository
 * 2.repository依赖dataSource
 * 3.dataSource依赖IRepositoryManager
 */
val gameModel = Kodein.Module(name = KODEIN_MODEL_TAG) {
    bind<GameRemoteDataSource>() with provider {
        GameRemoteDataSource(instance())
    }

    bind<GameRepository>() with provider {
        GameRepository(instance())
    }

    bind<GameViewModel>() with provider {
        GameViewModel(instance())
    }

    //用户喜欢
    bind<UserLikeDataSource>() with provider {
        UserLikeDataSource(instance())
    }

    bind<UserLikeRepository>() with provider {
        UserLikeRepository(instance())
    }

    bind<SoulMatchViewModel>() with provider {
        SoulMatchViewModel(instance())
    }
}
