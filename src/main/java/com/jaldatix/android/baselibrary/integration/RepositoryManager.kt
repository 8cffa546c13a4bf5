/*
 * Creates Retrofit and RxCache service proxies on first request and returns the same instance
 * afterwards, keyed by class name in two separate maps. The inject methods only fill these caches
 * ahead of use.
 */
package com.jaldatix.android.baselibrary.integration

import io.rx_cache2.internal.RxCache
import retrofit2.Retrofit

/**
 * 网络请求服务管理者：每个Class只创建一次Retrofit service与Cache service
 */
class RepositoryManager(private val retrofit: Retrofit, private val rxCache: RxCache) : IRepositoryManager {

    private val retrofitServiceCache = HashMap<String, Any>()
    private val cacheServiceCache = HashMap<String, Any>()

    override fun injectRetrofitService(vararg services: Class<out Any>) {
        for (service in services) {
            obtainRetrofitService(service)
        }
    }

    override fun injectCacheService(vararg services: Class<out Any>) {
        for (service in services) {
            obtainCacheService(service)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> obtainRetrofitService(service: Class<T>): T = synchronized(retrofitServiceCache) {
        retrofitServiceCache.getOrPut(service.name) { retrofit.create(service) as Any } as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> obtainCacheService(cache: Class<T>): T = synchronized(cacheServiceCache) {
        cacheServiceCache.getOrPut(cache.name) { rxCache.using(cache) as Any } as T
    }
}
