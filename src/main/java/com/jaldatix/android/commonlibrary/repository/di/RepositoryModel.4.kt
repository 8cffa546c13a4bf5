package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.UserLikeRepository
import com.jaldatix.android.commonlibrary.repository.VersionRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserLikeDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.VersionRemoteDataSource
import com.jaldatix.android.component_user.repository.UserRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Each singleton is built on first retrieval, then shared for the life of the Kodein container
 * importing this module.
 */
val userLikeRepositoryModel = Kodein.Module {
    bind<UserLikeDataSource>() with singleton {
        // instance() resolves the constructor argument by type from that container; a missing
        // binding fails only when this singleton is first requested.
        UserLikeDataSource(instance())
    }
    bind<UserLikeRepository>() with singleton {
        UserLikeRepository(instance())
    }
}

val userRepositoryModel = Kodein.Module {
    bind<UserRemoteDataSource>() with singleton {
        UserRemoteDataSource(instance())
    }
    bind<UserRepository>() with singleton {
        UserRepository(instance())
    }
}

val versionRepositoryModel = Kodein.Module {
    bind<VersionRemoteDataSource>() with singleton {
        VersionRemoteDataSource(instance())
    }
    bind<VersionRepository>() with singleton {
        VersionRepository(instance())
    }
}
