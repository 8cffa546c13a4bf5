/*
 * Kodein module, named by the tag constant, binding a remote data source, a repository and a view
 * model, each built with its constructor argument resolved from the container through instance().
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.AccessRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.AccessRemoteDataSource
import com.jaldatix.android.component_user.ui.viewmodel.AccessViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODULE_ACCESS_TAG = "accessModule"

val accessModule = Kodein.Module(KODEIN_MODULE_ACCESS_TAG) {
    // singleton: the data source is created on first request and the same object is returned
    // afterwards.
    bind<AccessRemoteDataSource>() with singleton {
        AccessRemoteDataSource(instance())
    }

    // provider: every request builds a new repository.
    bind<AccessRepository>() with provider {
        AccessRepository(instance())
    }

    // Each injection also gets a fresh view model.
    bind<AccessViewModel>() with provider {
        AccessViewModel(instance())
    }
}
