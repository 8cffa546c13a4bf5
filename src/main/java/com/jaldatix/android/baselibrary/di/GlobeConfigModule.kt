/*
 * Immutable global settings that the config modules fill through a Builder. build takes a copy of
 * the interceptor list, so later Builder changes do not affect a built module.
 */
package com.jaldatix.android.baselibrary.di

import okhttp3.Interceptor

/**
 * 全局配置：由各ConfigModule在applyOptions中通过Builder填写
 */
class GlobeConfigModule private constructor(builder: Builder) {

    /**
     * Retrofit base address; null when no ConfigModule set one.
     */
    val baseUrl: String? = builder.baseUrl

    /**
     * Added to the OkHttpClient in the order they were added.
     */
    val interceptors: List<Interceptor> = ArrayList(builder.interceptors)

    class Builder {
        internal var baseUrl: String? = null
        internal val interceptors = ArrayList<Interceptor>()

        // A later call replaces an earlier base URL.
        fun baseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        // Duplicates are kept, and order is preserved.
        fun addInterceptor(interceptor: Interceptor): Builder {
            interceptors.add(interceptor)
            return this
        }

        fun build(): GlobeConfigModule = GlobeConfigModule(this)
    }
}
