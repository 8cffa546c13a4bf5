package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.GameRepository
import com.jaldatix.android.commonlibrary.repository.InventoryRepository
import com.jaldatix.android.commonlibrary.repository.MallRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.InventoryRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MallRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Each module binds its data source and repository as singletons, so one Kodein container shares
 * one lazily built instance of each.
 */
val gameRepositoryModel = Kodein.Module(name = "gameRepositoryModel"){
    // instance() takes its type from the constructor parameter, so that binding must come from
    // another module imported into the same container.
    bind<GameRemoteDataSource>() with singleton { GameRemoteDataSource(instance()) }

    bind<GameRepository>() with singleton { GameRepository(instance<GameRemoteDataSource>()) }
}

val inventoryRepositoryModel = Kodein.Module(name = "inventoryRepositoryModel"){
    bind<InventoryRemoteDataSource>() with singleton { InventoryRemoteDataSource(instance()) }

    bind<InventoryRepository>() with singleton { InventoryRepository(instance<InventoryRemoteDataSource>()) }
}

val mallRepositoryModel = Kodein.Module(name = "mallRepositoryModel"){
    bind<MallRemoteDataSource>() with singleton { MallRemoteDataSource(instance()) }

    bind<MallRepository>() with singleton { MallRepository(instance<MallRemoteDataSource>()) }
}
