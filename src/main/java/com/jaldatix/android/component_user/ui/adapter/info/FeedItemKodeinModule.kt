/*
 * Builds the Kodein container for feed items. It inherits every binding of the application
 * container, then adds FeedViewModel and FollowViewModel, each built from an instance() resolved
 * through that container.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.component_user.ui.viewmodel.FeedViewModel
import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

internal class FeedItemKodeinModule :(Kodein.MainBuilder)->Unit{

    override fun invoke(builder: Kodein.MainBuilder) {

        builder.extend(BaseApplication.INSTANCE.kodein)

        // A singleton is built once per container made with this module, on first request, and
        // shared after that.
        builder.bind<FeedViewModel>() with builder.singleton { FeedViewModel(instance()) }
        builder.bind<FollowViewModel>() with builder.singleton { FollowViewModel(instance()) }

    }
}
