/*
 * A Kodein binding lambda that builds a FeedRepository from the container's FeedRemoteDataSource,
 * so a FeedRemoteDataSource binding must exist or resolution fails.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val FeedRepositoryFactory = { receiver: NoArgSimpleBindingKodein<*> ->
    FeedRepository(receiver.instance<FeedRemoteDataSource>())
}
