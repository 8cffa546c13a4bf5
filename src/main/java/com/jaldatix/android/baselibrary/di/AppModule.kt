/*
 * Binds application-wide singletons in a Kodein module; each is created on first request and the
 * same instance is returned afterwards.
 */
package com.jaldatix.android.baselibrary.di

import android.app.Application
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.integration.AppManager
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.baselibrary.integration.RepositoryManager
import com.google.gson.Gson
import io.rx_cache2.internal.RxCache
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

const val KODEIN_MODULE_APP_TAG = "appModule"

/**
 * name：Kodein依赖注入框架
 * des：应用级单例，如AppManager，RepositoryManager，Gson
 */
val appModule = Kodein.Module(KODEIN_MODULE_APP_TAG) {

    bind<AppManager>() with singleton { AppManager(BaseApplication.INSTANCE as Application) }//提供AppManager
    // Retrofit and RxCache are resolved from the enclosing container, so this binding works only
    // when clientModule or another module binding both is also imported.
    bind<IRepositoryManager>() with singleton { RepositoryManager(instance<Retrofit>(), instance<RxCache>()) }//提供IRepositoryManager
    bind<Gson>() with singleton { Gson() }//提供Gson
}
