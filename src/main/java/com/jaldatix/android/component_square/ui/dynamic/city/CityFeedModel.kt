/*
 * Declares a Kodein module that imports the shared feed repository and feed adapter modules, so
 * the city feed view model's dependencies resolve from them.
 */
package com.jaldatix.android.component_square.ui.dynamic.city

import com.jaldatix.android.commonlibrary.repository.di.feedCommRepositoryModel
import com.jaldatix.android.component_square.comm.feed.feedAdapterModule

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.with

internal const val KODEIN_MODULE_FEED_CITY_TAG = "cityFeedModule"

internal val cityFeedModule = Kodein.Module(KODEIN_MODULE_FEED_CITY_TAG) {
    import(feedCommRepositoryModel)
    import(feedAdapterModule)

    // Each lookup builds a new view model, with the three instance() calls resolved by parameter
    // type.
    bind<CityFeedViewModel>() with provider { CityFeedViewModel(instance(), instance(), instance()) }
}
