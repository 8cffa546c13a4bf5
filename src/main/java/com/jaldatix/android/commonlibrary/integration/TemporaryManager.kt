/*
 * Process-wide singleton that passes temporary-user records to TemporaryLocalDataSource. Save,
 * delete and query go straight to that data source. getTemporaryUserBean also keeps the last value
 * it read in a field.
 */
package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.db.TemporaryUserBean
import com.jaldatix.android.commonlibrary.repository.datasource.local.TemporaryLocalDataSource

/**
 * 设置临时用户的管理类
 */
class TemporaryManager private constructor() {

    /**
     * Holder idiom: the JVM creates the instance lazily on first access to Holder, with
     * thread-safe initialization.
     */
    private object Holder {
        val instance = TemporaryManager()
    }

    //存放临时用户
    private var temporaryUserBean: TemporaryUserBean?= null
    private val temporaryLocalDataSource = TemporaryLocalDataSource()

    companion object {
        // Renames the Java getter so it does not clash with the getInstance() function's JVM
        // signature.
        @get:JvmName("instance")
        val instance: TemporaryManager
            get() = Holder.instance

        // Callers use both TemporaryManager.instance and TemporaryManager.getInstance().
        fun getInstance(): TemporaryManager = Holder.instance
    }

    fun saveTemporaryUserBean(temporaryUserBean: TemporaryUserBean) {
        this.temporaryLocalDataSource.saveTemporaryUserBean(temporaryUserBean)
    }

    fun getTemporaryUserBean(): TemporaryUserBean? {
        // Reloaded from storage on every call, so a prior save is reflected here.
        this.temporaryUserBean = temporaryLocalDataSource.getTemporaryUserBean()
        return temporaryUserBean
    }

    fun deleteTemporaryUserBean(id: Long) {
        this.temporaryLocalDataSource.deleteTemporaryUserBean(id)
    }

    fun queryTemporaryUserBean(userId: Long): TemporaryUserBean? {
        return  this.temporaryLocalDataSource.queryTemporaryUserBean(userId)
    }
}
