/*
 * Registers the message notification chain with Kodein. A remote data source is built from an
 * IRepositoryManager, which the enclosing container must supply; a repository wraps that data
 * source, and a view model wraps the repository. Each layer pulls the one below it from the
 * container when it is retrieved.
 */
package com.jaldatix.android.component_message.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.MessageRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.MessageRemoteDataSource
import com.jaldatix.android.component_message.ui.notification.MessageNotificationViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MESSAGE_NOTIFICATION_MODEL_TAG = "kodein_message_notification_model_tag"

val kodeinMessageNotificationModel = Kodein.Module(KODEIN_MESSAGE_NOTIFICATION_MODEL_TAG) {
    // As a singleton, one data source per container is shared by every repository created below.
    bind<MessageRemoteDataSource>() with singleton { MessageRemoteDataSource(instance<IRepositoryManager>()) }
    //Repository
    bind<MessageRepository>() with provider { MessageRepository(instance<MessageRemoteDataSource>())}
    // ViewModel
    bind<MessageNotificationViewModel>() with provider {
        // The provider builds a new view model, and a new repository, on each retrieval.
        MessageNotificationViewModel(instance<MessageRepository>())
    }
}
