/*
 * Registers the app's main dependency graph in Kodein, linking remote data sources to repositories
 * and repositories to view models. Every instance() call is resolved by the parameter type it
 * fills, using bindings in this module or the imported version module. Singleton bindings build
 * one object per container on first use. Provider bindings build a fresh object on every lookup.
 */
package com.jaldatix.android.ui.di

import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.InventoryRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.di.versionRepositoryModel
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.jaldatix.android.component_user.repository.UserRepository
import com.jaldatix.android.ui.viewmodel.MainViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODEL_TAG = "kodein_main_model_tag"

val mainModel = Kodein.Module(name = KODEIN_MODEL_TAG) {
    import(versionRepositoryModel)
    // Singleton, so every UserRepository built by the provider below reuses this one data source.
    bind<UserRemoteDataSource>() with singleton { UserRemoteDataSource(instance()) }
    bind<UserRepository>() with provider { UserRepository(instance()) }

    bind<FollowRemoteDataSource>() with singleton { FollowRemoteDataSource(instance()) }
    bind<FollowRepository>() with provider { FollowRepository(instance()) }

    bind<InventoryRemoteDataSource>() with singleton { InventoryRemoteDataSource(instance()) }
    bind<InventoryRepository>() with provider { InventoryRepository(instance()) }

    // Unlike the other data sources, this uses a provider, so each MessageRepository gets its own
    // new instance.
    bind<MessageRemoteDataSource>() with provider { MessageRemoteDataSource(instance()) }
    bind<MessageRepository>() with provider { MessageRepository(instance()) }

    // The four dependencies are matched to the constructor's parameter types in order.
    bind<MainViewModel>() with provider { MainViewModel(instance(), instance(), instance(), instance()) }
    bind<VersionViewModel>() with provider { VersionViewModel(instance()) }
}
