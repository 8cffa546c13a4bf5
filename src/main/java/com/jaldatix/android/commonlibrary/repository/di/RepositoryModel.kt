package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FlippedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FlippedRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Every module here needs an IRepositoryManager bound in the same container. Kodein resolves
 * singletons on first retrieval, so a missing binding fails then, not when the module is imported.
 */
internal val feedRepositoryModel = Kodein.Module {
    // One instance per container, shared by FeedRepository below.
    bind<FeedRemoteDataSource>() with singleton { FeedRemoteDataSource(instance<IRepositoryManager>()) }
    bind<FeedRepository>() with singleton { FeedRepository(instance<FeedRemoteDataSource>()) }
}

internal val flippedRepositoryModel = Kodein.Module {
    bind<FlippedRemoteDataSource>() with singleton { FlippedRemoteDataSource(instance<IRepositoryManager>()) }
    bind<FlippedRepository>() with singleton { FlippedRepository(instance<FlippedRemoteDataSource>()) }
}

internal val followRepositoryModel = Kodein.Module {
    bind<FollowRemoteDataSource>() with singleton { FollowRemoteDataSource(instance<IRepositoryManager>())}
    bind<FollowRepository>() with singleton { FollowRepository(instance<FollowRemoteDataSource>()) }
}

/**
 * Only the data source is bound here, so it is retrieved directly.
 */
internal val gameRepositoryModel = Kodein.Module {
    bind<GameRemoteDataSource>() with singleton { GameRemoteDataSource(instance<IRepositoryManager>()) }
}
