/*
 * Builds the login chain in Kodein as data source, then repository, then view model, each binding
 * resolving the one before it.
 */
@file:JvmName("LoginModelKt")

package com.jaldatix.android.component_user.ui.di

import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.repository.datasource.remote.LoginRemoteDataSource
import com.jaldatix.android.component_user.repository.LoginRepository
import com.jaldatix.android.component_user.ui.viewmodel.LoginViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * 登陆模块
 */
const val KODEIN_MODULE_LOGIN_TAG = "loginModule"

val loginModule = Kodein.Module(KODEIN_MODULE_LOGIN_TAG) {

    // A singleton, so one data source per container serves every repository; IRepositoryManager is
    // not bound here and must come from the importing container.
    bind<LoginRemoteDataSource>() with singleton {
        LoginRemoteDataSource(instance<IRepositoryManager>())
    }

    bind<LoginRepository>() with provider {
        LoginRepository(instance<LoginRemoteDataSource>())
    }

    bind<LoginViewModel>() with provider {
        LoginViewModel(instance<LoginRepository>())
    }
}
