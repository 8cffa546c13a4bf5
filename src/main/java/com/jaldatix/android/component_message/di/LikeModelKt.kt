/*
 * Declares a Kodein module for the like-notification screen, where each LikeViewModel gets a
 * MessageRepository, which gets a MessageRemoteDataSource. That data source's own dependency is
 * resolved from the container this module is imported into.
 */
@file:JvmName("LikeModelKt")

package com.jaldatix.android.component_message.di

import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.component_message.ui.notification.CommentAdapter
import com.jaldatix.android.component_message.ui.notification.LikeViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MESSAGE_LIKE_MODEL_TAG ="kodein_message_like_model_tag"
val kodeinLikeCommentModel = Kodein.Module(KODEIN_MESSAGE_LIKE_MODEL_TAG){
    // Provider builds a fresh adapter with its own empty list on every request, so two screens
    // never share adapter items.
    bind<CommentAdapter>() with provider {
        CommentAdapter(mutableListOf<CommentMessageListBean>())
    }
    // Singleton keeps one data source per Kodein container, reused by every repository and view
    // model built from it.
    bind<MessageRemoteDataSource>() with singleton {
        MessageRemoteDataSource(instance())
    }
    bind<MessageRepository>() with provider {
        MessageRepository(instance())
    }
    bind<LikeViewModel>() with provider {
        LikeViewModel(instance())
    }
}
