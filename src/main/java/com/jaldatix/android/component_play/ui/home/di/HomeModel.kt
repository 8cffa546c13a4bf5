/*
 * Registers the Kodein bindings for the home screen: a list adapter plus three chains (game, user,
 * demand) in which a remote data source feeds a repository that feeds a view model, each built
 * through instance(). Every binding is a provider, so each lookup builds a new object and nothing
 * is shared between consumers.
 */
package com.jaldatix.android.component_play.ui.home.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.DemandRepository
import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.DemandRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.di.versionRepositoryModel
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.jaldatix.android.component_play.ui.game.viewmodel.GameViewModel
import com.jaldatix.android.component_play.ui.home.adapter.HomeAdapter
import com.jaldatix.android.component_play.ui.home.viewmodel.BioViewModel
import com.jaldatix.android.component_play.ui.home.viewmodel.DemandViewModel
import com.jaldatix.android.component_user.repository.UserRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODEL_TAG = "kodein_home_model_tag"
val homeModel = Kodein.Module(KODEIN_MODEL_TAG) {
    //首页列表适配器
    bind<HomeAdapter>() with provider {
        HomeAdapter(null)
    }
    bind<GameRemoteDataSource>()with provider{
        // IRepositoryManager is not bound in this module, so the Kodein container that imports it
        // must supply one, or retrieval throws at run time.
        val instance = instance<IRepositoryManager>()
        GameRemoteDataSource(instance)
    }
    //游戏相关仓库
    bind<GameRepository>()with provider{
        // The type for instance() is inferred from the constructor parameter; because the data
        // source is a provider, each repository receives its own new data source.
        GameRepository(instance())
    }
    //游戏相关模型
    bind<GameViewModel>()with provider{
        GameViewModel(instance())
    }
    bind<UserRemoteDataSource>()with provider{
        val instance = instance<IRepositoryManager>()
        UserRemoteDataSource(instance)
    }
    //用户相关仓库
    bind<UserRepository>()with provider{
        UserRepository(instance())
    }
    //用户相关viewModel
    bind<BioViewModel>()with provider{
        BioViewModel(instance())
    }
    //需求
    bind<DemandRemoteDataSource>()with provider{
        DemandRemoteDataSource(instance())
    }
    //需求相关仓库
    bind<DemandRepository>()with provider{
        DemandRepository(instance())
    }
    //需求相关viewModel
    bind<DemandViewModel>()with provider{
        DemandViewModel(instance())
    }
    import(versionRepositoryModel)
    bind<VersionViewModel>()with provider{
        VersionViewModel(instance())
    }
}
