/*
 * Builds a FeedRemoteDataSource from the IRepositoryManager resolved in the binding context, in
 * the shape of a creator lambda for a no-argument Kodein binding.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

internal object FeedDataSourceFactory : (NoArgSimpleBindingKodein<Any?>) -> FeedRemoteDataSource by ({
    FeedRemoteDataSource(
        it.instance<IRepositoryManager>()
    )
})
