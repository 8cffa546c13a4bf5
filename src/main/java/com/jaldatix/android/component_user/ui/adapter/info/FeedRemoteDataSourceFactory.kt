/*
 * A Kodein binding lambda that builds a FeedRemoteDataSource from an IRepositoryManager resolved
 * from the container, so that manager must be bound or resolution fails.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.instance

val FeedRemoteDataSourceFactory = { receiver: NoArgSimpleBindingKodein<*> ->
    FeedRemoteDataSource(receiver.instance<IRepositoryManager>())
}
