/*
 * Wires the user component's objects into Kodein. Each remote data source is bound as a singleton,
 * while each repository and view model is bound as a provider, so every retrieval builds a new
 * object on top of the one shared data source. Three chains follow this shape, data source to
 * repository to view model, and an adapter binding stands on its own.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.CSDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserRemoteDataSource
import com.jaldatix.android.component_user.repository.UserRepository
import com.jaldatix.android.component_user.ui.adapter.friend.AddFriendAdapter
import com.jaldatix.android.component_user.ui.viewmodel.FeedViewModel
import com.jaldatix.android.component_user.ui.viewmodel.ReportFeedViewModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODULE_USER_TAG = "userModule"
val userModule = Kodein.Module(KODEIN_MODULE_USER_TAG) {

    // The untyped instance() takes whatever binding the container holds for the constructor's
    // parameter type, and singleton builds it lazily on first request.
    bind<UserRemoteDataSource>() with singleton {
        UserRemoteDataSource(instance())
    }

    bind<UserRepository>() with provider {
        UserRepository(instance<UserRemoteDataSource>())
    }

    bind<UserViewModel>() with provider {
        UserViewModel(
            instance<UserRepository>()
        )
    }

    bind<FeedRemoteDataSource>() with singleton {
        FeedRemoteDataSource(instance())
    }

    // Each retrieval yields a fresh repository, yet all of them share the single
    // FeedRemoteDataSource bound above.
    bind<FeedRepository>() with provider {
        FeedRepository(instance<FeedRemoteDataSource>())
    }

    bind<FeedViewModel>() with provider {
        FeedViewModel(
            instance<FeedRepository>()
        )
    }

    bind<CSDataSource>() with singleton {
        CSDataSource(instance())
    }

    bind<CSRepository>() with provider {
        CSRepository(instance<CSDataSource>())
    }

    bind<ReportFeedViewModel>() with provider {
        ReportFeedViewModel(
            instance<CSRepository>()
        )
    }

    // A new adapter is built for every retrieval, each given null as its constructor argument.
    bind<AddFriendAdapter>() with provider {
        AddFriendAdapter(null)
    }
}
