/*
 * Defines a Kodein module that imports the feed, topic and feed adapter bindings. It binds
 * TopicDetailViewModel, built from four repositories that are looked up in the container when the
 * view model is created.
 */
package com.jaldatix.android.component_square.ui.topic.detail

import com.jaldatix.android.commonlibrary.repository.CSRepository
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.FollowRepository
import com.jaldatix.android.commonlibrary.repository.TopicRepository
import com.jaldatix.android.commonlibrary.repository.di.feedCommRepositoryModel
import com.jaldatix.android.commonlibrary.repository.di.topicRepositoryModel
import com.jaldatix.android.component_square.comm.feed.feedAdapterModule
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Tag used to name the module below.
 */
const val KODEIN_MODULE_TOPIC_DETAIL_TAG = "topicDetailModule"

val topicDetailModule =
    Kodein.Module(KODEIN_MODULE_TOPIC_DETAIL_TAG) {
        import(feedCommRepositoryModel)
        import(topicRepositoryModel)
        import(feedAdapterModule)
        // A provider binding, so each request for TopicDetailViewModel builds a new instance and
        // no instance is shared.
        bind<TopicDetailViewModel>() with provider {
            TopicDetailViewModel(
                instance<TopicRepository>(),
                instance<FeedRepository>(),
                instance<CSRepository>(),
                instance<FollowRepository>()
            )
        }
    }
