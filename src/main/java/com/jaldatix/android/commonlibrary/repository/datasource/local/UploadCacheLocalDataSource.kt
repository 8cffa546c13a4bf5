/*
 * Saves and looks up UploadCacheBean rows in the ObjectBox store, keyed in practice by their
 * dbFileName field.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.local

import com.jaldatix.android.baselibrary.base.repository.BaseLocalDataSource
import com.jaldatix.android.baselibrary.db.UploadCacheBean
import com.jaldatix.android.baselibrary.db.UploadCacheBean_
import io.objectbox.Box

class UploadCacheLocalDataSource : BaseLocalDataSource() {

    /**
     * The box is fetched once, when the object is constructed, and reused by both methods.
     */
    private val uploadCacheBox: Box<UploadCacheBean> = box(UploadCacheBean::class.java)

    fun saveUploadCache(bean: UploadCacheBean) {
        uploadCacheBox.put(bean)
    }

    fun getUploadCacheByFileName(fileName: String): UploadCacheBean? {
        // find loads every row with this file name, but only the first is returned; the result is
        // null when there is none.
        val list = uploadCacheBox.query().equal(UploadCacheBean_.dbFileName, fileName).build().find()
        if (list.isNotEmpty()) {
            return list[0]
        }
        return null
    }
}
