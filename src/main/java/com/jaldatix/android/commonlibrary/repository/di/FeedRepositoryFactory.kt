/*
 * Creates a FeedRepository from the FeedRemoteDataSource the container resolves, so that data
 * source must be bound wherever this creator lambda is used.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FeedRepositoryFactory : (NoArgSimpleBindingKodein<Any?>) -> FeedRepository by ({
    FeedRepository(
        it.instance<FeedRemoteDataSource>()
    )
})
