/*
 * Registers CSDataSource and CSRepository as Kodein singletons, with the repository depending on
 * the data source and the data source on an IRepositoryManager from elsewhere in the container.
 */
package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.CSDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val csRepositoryModel = Kodein.Module(name = "csRepositoryModel") {
    CsRepositoryModelInit(this)
}

internal object CsRepositoryModelInit : (Kodein.Builder) -> Unit by ({
    it.bind<CSDataSource>() with it.singleton {
        CSDataSource(instance<IRepositoryManager>())
    }

    /**
     * Resolving CSDataSource here returns the singleton bound just above, so every CSRepository
     * user shares that one data source.
     */
    it.bind<CSRepository>() with it.singleton {
        CSRepository(instance<CSDataSource>())
    }
})
