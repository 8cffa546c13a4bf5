/*
 * Registers factory bindings for two adapters and a view model in one Kodein module, importing
 * flippedRepositoryModel so the view model's FlippedRepository dependency resolves from the same
 * container.
 */
package com.jaldatix.android.component_square.ui.heartbeat.di

import com.jaldatix.android.commonlibrary.repository.FlippedRepository
import com.jaldatix.android.commonlibrary.repository.di.flippedRepositoryModel
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.HeartBeatViewModel
import com.jaldatix.android.component_square.ui.heartbeat.adapter.HeartBeatAdapter
import com.jaldatix.android.component_square.ui.heartbeat.adapter.NewHeartBeatAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * 心动模块
 *
 */
const val KODEIN_MODULE_HEARTBEAT_TAG = "heartBeatModel"

val heartBeatModel = Kodein.Module(KODEIN_MODULE_HEARTBEAT_TAG, false) {
    import(flippedRepositoryModel)
    // A provider binding builds a new adapter on every retrieval, so each caller gets its own
    // empty list.
    bind<HeartBeatAdapter>() with provider {
        HeartBeatAdapter(listOf())
    }

    bind<NewHeartBeatAdapter>() with provider {
        NewHeartBeatAdapter(arrayListOf())
    }

    bind<HeartBeatViewModel>() with provider {
        // The repository is looked up when the view model is requested.
        HeartBeatViewModel(instance<FlippedRepository>())
    }
}
