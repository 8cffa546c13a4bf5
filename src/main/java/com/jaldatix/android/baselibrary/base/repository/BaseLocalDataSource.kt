/*
 * Gives local data sources access to MMKV, ObjectBox, RxCache and cache services, all resolved
 * lazily from the application's Kodein container.
 */
package com.jaldatix.android.baselibrary.base.repository

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.tencent.mmkv.MMKV
import io.objectbox.Box
import io.objectbox.BoxStore
import io.rx_cache2.internal.RxCache
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

open class BaseLocalDataSource : ILocalDataSource {
    /**
     * Read at construction, so BaseApplication.INSTANCE must exist first; the delegates below bind
     * to this value, so reassigning it later does not rebind them.
     */
    protected var kodein: Kodein = BaseApplication.INSTANCE.kodein
    private val repositoryManager: IRepositoryManager by kodein.instance()
    protected val mmkv: MMKV by kodein.instance()
    private val boxStore: BoxStore by kodein.instance()
    protected val rxCache: RxCache by kodein.instance()

    /**
     * 用于创建缓存Service
     */
    fun <T> cacheService(service: Class<T>): T = repositoryManager.obtainCacheService(service)

    /**
     * ObjectBox数据库
     */
    fun <T> box(entity: Class<T>): Box<T> = boxStore.boxFor(entity)
}
