package com.jaldatix.android.baselibrary.integration

/**
 * 网络请求服务管理者
 */
interface IRepositoryManager {

    /**
     * 根据传入的Class获取对应的Retrofit service 绑定RetrofitApi
     */
    fun <T> obtainRetrofitService(service: Class<T>): T

    /**
     * 根据传入的Class获取对应的Cache service
     */
    fun <T> obtainCacheService(cache: Class<T>): T

    /**
     * 根据传入进来的Class注入缓存服务
     */
    fun injectCacheService(vararg services: Class<out Any>)

    /**
     * 根据传入进来的Class注入Retrofit service
     */
    fun injectRetrofitService(vararg services: Class<out Any>)
}
