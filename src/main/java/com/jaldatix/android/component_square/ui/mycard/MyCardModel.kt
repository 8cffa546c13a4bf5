/*
 * Registers a Kodein module that builds the my-card view model around a user-like repository
 * resolved from the container.
 */
package com.jaldatix.android.component_square.ui.mycard

import com.jaldatix.android.commonlibrary.repository.UserLikeRepository
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.MyCardViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

const val KODEIN_MODULE_MYCARD_TAG = "myCardBeatModel"
val myCardBeatModel = Kodein.Module(KODEIN_MODULE_MYCARD_TAG, false) {
    // A provider binding creates a new MyCardViewModel, and looks up the repository again, on
    // every retrieval, so holders never share an instance.
    bind<MyCardViewModel>() with provider {
        val userLikeRepository = instance<UserLikeRepository>()
        MyCardViewModel(userLikeRepository)
    }
}
