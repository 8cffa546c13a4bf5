/*
 * Defines the settings Kodein module: it pulls in versionRepositoryModel's bindings, then adds a
 * login data source and providers for the login repository and two view models, each resolving its
 * constructor argument with instance().
 */
package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.commonlibrary.repository.datasource.remote.LoginRemoteDataSource
import com.jaldatix.android.commonlibrary.repository.di.versionRepositoryModel
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.jaldatix.android.component_user.repository.LoginRepository
import com.jaldatix.android.component_user.ui.viewmodel.LoginViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

const val KODEIN_MODULE_SETTING_TAG: String = "settingModule"

/**
 * 描述：设置 模块
 */
val settingModule = Kodein.Module(name = KODEIN_MODULE_SETTING_TAG) {
    import(versionRepositoryModel)
    // Singleton, so every resolution within one Kodein container shares a single data source.
    bind<LoginRemoteDataSource>() with singleton {
        LoginRemoteDataSource(instance())
    }
    // Provider builds a new repository on each request.
    bind<LoginRepository>() with provider {
        LoginRepository(instance())
    }
    // Its dependency may come from the imported versionRepositoryModel.
    bind<VersionViewModel>() with provider {
        VersionViewModel(instance())
    }
    bind<LoginViewModel>() with provider {
        LoginViewModel(instance())
    }
}
