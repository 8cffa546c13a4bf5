/*
 * Binds the topic data source and repository into a Kodein builder, and each singleton is shared
 * by all later retrievals from that container.
 */
@file:JvmName("RepositoryModelKt")
@file:JvmMultifileClass

package com.jaldatix.android.commonlibrary.repository.di

import com.jaldatix.android.commonlibrary.repository.TopicRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.TopicRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

internal fun topicRepositoryModelInit(builder: Kodein.Builder) = with(builder) {
    //数据源
    bind<TopicRemoteDataSource>() with singleton {
        TopicRemoteDataSource(instance())
    }
    // Binding order is not required here, since singleton bodies resolve their dependencies only
    // when first retrieved.
    bind<TopicRepository>() with singleton { TopicRepository(instance()) }
}
