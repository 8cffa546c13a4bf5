/*
 * Kodein module, tagged with KODEIN_MODULE_TOPIC_CHOOSE_TAG, that TopicChooseActivity imports to
 * get its view model and list adapter.
 */
package com.jaldatix.android.component_square.ui.topic.choose

import com.jaldatix.android.component_square.ui.topic.choose.adapter.TopicChooseAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODULE_TOPIC_CHOOSE_TAG = "topicChooseModule"

val topicChooseModule = Kodein.Module(KODEIN_MODULE_TOPIC_CHOOSE_TAG) {

    // Builds a new view model on each lookup and takes its constructor argument from the enclosing
    // graph.
    bind<TopicChooseViewModel>() with provider { TopicChooseViewModel(instance()) }

    // Starts empty; the activity fills it through setTopicList when data arrives.
    bind<TopicChooseAdapter>() with provider { TopicChooseAdapter(listOf()) }
}
