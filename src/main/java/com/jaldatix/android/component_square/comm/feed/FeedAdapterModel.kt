/*
 * Binds FeedAdapter with a Kodein provider, so each injection gets a new adapter with an empty
 * list.
 */
package com.jaldatix.android.component_square.comm.feed

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

const val KODEIN_MODULE_FEED_ADAPTER_TAG = "feedAdapterModule"

val feedAdapterModule = Kodein.Module(KODEIN_MODULE_FEED_ADAPTER_TAG) {
    bind<FeedAdapter>() with provider { FeedAdapter(arrayListOf()) }
}
