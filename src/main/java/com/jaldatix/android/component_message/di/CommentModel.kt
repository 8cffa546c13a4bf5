/*
 * Declares a Kodein module for the comment screen: one shared MessageRemoteDataSource, built from
 * an IRepositoryManager bound elsewhere, feeds a new MessageRepository, which feeds a new
 * CommentViewModel.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.component_message.ui.notification.CommentAdapter
import com.jaldatix.android.component_message.ui.notification.CommentViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MESSAGE_COMMENT_MODEL_TAG = "kodein_message_comment_model_tag"
val kodeinMessageCommentModel = Kodein.Module(KODEIN_MESSAGE_COMMENT_MODEL_TAG) {

    // provider runs on every lookup, so each caller gets its own adapter starting from an empty
    // list.
    bind<CommentAdapter>() with provider {
        return@provider CommentAdapter(ArrayList<CommentMessageListBean>())
    }

    // singleton creates the data source on first lookup, then reuses it for every repository.
    bind<MessageRemoteDataSource>() with singleton {
        val instance = instance<IRepositoryManager>()
        return@singleton MessageRemoteDataSource(instance)
    }

    bind<MessageRepository>() with provider {
        val instance = instance<MessageRemoteDataSource>()
        return@provider MessageRepository(instance)
    }

    // Each view model gets a fresh repository through the provider above.
    bind<CommentViewModel>() with provider {

        val instance = instance<MessageRepository>()
        return@provider CommentViewModel(instance)
    }

}
