/*
 * Kodein module that wires the follow feature, where each new FollowViewModel gets its own
 * FollowRepository and every repository shares one FollowRemoteDataSource.
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource
import com.jaldatix.android.component_user.ui.adapter.setting.UserShieldAdapter
import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODEL_TAG = "kodein_follow_model_tag"
val followModel = Kodein.Module(KODEIN_MODEL_TAG) {



    // Singleton, so the container builds this once and reuses it.
    bind() from singleton { FollowRemoteDataSource(instance()) }


    // Provider, so every lookup builds a new instance.
    bind() from provider { FollowRepository(instance()) }

    bind() from provider {
        FollowViewModel(instance())
    }

    bind() from provider {
        // Each lookup returns a new adapter, always built with null.
        UserShieldAdapter(null)
    }

}
