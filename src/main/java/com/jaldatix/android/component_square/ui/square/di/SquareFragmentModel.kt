/*
 * Defines the square screen's Kodein module. It pulls in modules for the feed adapter and the
 * feed, topic and flipped repositories, then binds a square view model and a topic adapter. Both
 * bindings are providers, so every retrieval builds a new object. The view model takes five
 * repositories, which are resolved from the container when it is built.
 */
package com.jaldatix.android.component_square.ui.square.di

import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FlippedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.TopicRepository
import com.jaldatix.android.commonlibrary.repository.di.flippedRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.feedCommRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.topicRepositoryModel
import com.jaldatix.android.component_square.comm.feed.feedAdapterModule
import com.jaldatix.android.component_square.ui.square.adapter.SquareTopicAdapter
import com.jaldatix.android.component_square.ui.square.viewmodel.SquareViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODULE_SQUAREFRAGMENT_TAG = "squareFragmentModule"
/**
 * The false flag turns off silent overriding, so a type bound twice across this module and its
 * imports raises an error instead of one binding replacing the other.
 */
val squareFragmentModule = Kodein.Module(KODEIN_MODULE_SQUAREFRAGMENT_TAG,false){
    import(feedAdapterModule)
    import(feedCommRepositoryModel)
    import(topicRepositoryModel)
    import(flippedRepositoryModel)
    bind<SquareViewModel>() with provider {
        val feedRepository = instance<FeedRepository>()
        val topicRepository = instance<TopicRepository>()
        val flippedRepository = instance<FlippedRepository>()
        val csRepository = instance<CSRepository>()
        val followRepository = instance<FollowRepository>()
        // The arguments are passed in the order the constructor declares them. Swapping two would
        // not compile, because each has a different repository type.
        SquareViewModel(feedRepository,topicRepository,flippedRepository,csRepository,followRepository)
    }
    bind<SquareTopicAdapter>() with provider {
        // Each adapter gets its own empty list, so separate retrievals never share data or click
        // listeners. Callers fill the list after creation.
        SquareTopicAdapter(arrayListOf())
    }
}
