/*
 * Builds the networking stack as lazily created Kodein singletons. Interceptors and the base URL
 * come from a GlobeConfigModule instance, the OkHttp client and the shared Gson feed Retrofit, and
 * RxCache persists into a cache subdirectory. Resolving Retrofit therefore pulls in OkHttpClient
 * and Gson, so the container must also bind GlobeConfigModule and Gson, the latter supplied by
 * appModule.
 */
package com.jaldatix.android.baselibrary.di

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.google.gson.Gson
import io.rx_cache2.internal.RxCache
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

const val KODEIN_MODULE_CLIENT_TAG = "clientModule"

const val KODEIN_TAG_FILE_RXCACHE = "rxCacheFile"

/**
 * name：Kodein依赖注入框架
 * des：网络请求相关：OkHttpClient，Retrofit，RxCache。基础地址与拦截器来自GlobeConfigModule
 */
val clientModule = Kodein.Module(KODEIN_MODULE_CLIENT_TAG) {

    bind<OkHttpClient>() with singleton {
        val builder = OkHttpClient.Builder()
        // Interceptors are added in list order, so OkHttp runs them in that order on each request.
        for (interceptor in instance<GlobeConfigModule>().interceptors) {
            builder.addInterceptor(interceptor)
        }
        builder.build()
    }

    bind<Retrofit>() with singleton {
        Retrofit.Builder()
            .baseUrl(checkNotNull(instance<GlobeConfigModule>().baseUrl) { "No ConfigModule set a baseUrl" })
            .client(instance<OkHttpClient>())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(instance<Gson>()))
            .build()
    }

    bind<File>(tag = KODEIN_TAG_FILE_RXCACHE) with singleton {
        // mkdirs creates any missing parent directories and does nothing if the folder already
        // exists.
        File(BaseApplication.INSTANCE.cacheDir, "RxCache").apply { mkdirs() }
    }

    bind<RxCache>() with singleton { RxCache.Builder().persistence(instance<File>(tag = KODEIN_TAG_FILE_RXCACHE)) }
}
