package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.MallRepository
import com.jaldatix.android.commonlibrary.repository.MissionRepository
import com.jaldatix.android.commonlibrary.repository.PayRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MallRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MissionRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.PayRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * This module binds no IRepositoryManager, so the container that imports it must bind one, or the
 * data source fails to resolve when first requested.
 */
val missionRepositoryModel = Kodein.Module{
    bind<MissionRemoteDataSource>() with singleton {
        MissionRemoteDataSource(instance<IRepositoryManager>())
    }
    // Singleton scope builds the repository and its data source once per container, on first
    // retrieval, and shares them with every caller.
    bind<MissionRepository>() with singleton {
        MissionRepository(instance<MissionRemoteDataSource>())
    }
}

val payMentRepositoryModel = Kodein.Module {
    bind<PayRemoteDataSource>() with singleton {
        PayRemoteDataSource(instance<IRepositoryManager>())
    }

    bind<PayRepository>() with singleton {
        PayRepository(instance<PayRemoteDataSource>())
    }
}

val mallRepositoryModel = Kodein.Module{
    bind<MallRemoteDataSource>() with singleton {
        MallRemoteDataSource(instance<IRepositoryManager>())
    }
    bind<MallRepository>() with singleton {
        MallRepository(instance<MallRemoteDataSource>())
    }
}
