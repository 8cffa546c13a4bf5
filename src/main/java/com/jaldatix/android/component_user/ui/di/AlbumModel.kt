/*
 * Registers Kodein bindings that chain a remote data source into a repository and then into the
 * user view model, plus a bound album photo adapter.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.component_user.repository.UserRepository
import com.jaldatix.android.component_user.ui.adapter.album.MyAlbumPhotoAdapter
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODULE_TAG = "my_album_model"

val albumModel = Kodein.Module(KODEIN_MODULE_TAG) {

    // A singleton, so every repository resolved from one container shares this data source; the
    // container importing this module must also bind IRepositoryManager.
    bind<UserRemoteDataSource>() with singleton {
        UserRemoteDataSource(
            instance<IRepositoryManager>()
        )
    }

    // Provider bindings build a new object on every lookup, so each view model gets its own
    // repository.
    bind<UserRepository>() with provider {
        UserRepository(instance<UserRemoteDataSource>())
    }

    bind<UserViewModel>() with provider {
        UserViewModel(
            instance<UserRepository>()
        )
    }

    // Each lookup returns a separate adapter, constructed with null.
    bind<MyAlbumPhotoAdapter>() with provider {
        MyAlbumPhotoAdapter(null)
    }
}
