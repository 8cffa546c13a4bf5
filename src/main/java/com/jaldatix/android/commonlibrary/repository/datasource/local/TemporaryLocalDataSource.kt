/*
 * Stores TemporaryUserBean rows in the local ObjectBox box. Readers take the first stored row as
 * the current temporary user. Deletion first finds a row by its userId field and then removes it
 * by the row's own box id.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.local

import com.jaldatix.android.baselibrary.base.repository.BaseLocalDataSource
import com.jaldatix.android.baselibrary.db.TemporaryUserBean
import com.jaldatix.android.baselibrary.db.TemporaryUserBean_

class TemporaryLocalDataSource : BaseLocalDataSource() {

    /**
     * 获取临时用户信息
     */
    fun getTemporaryUserBean(): TemporaryUserBean? {
        val list = box(TemporaryUserBean::class.java).all
        if (list.isEmpty()){
            return null
        }
        // Only the first row of all stored rows is returned; any other rows are ignored here.
        return list[0]
    }

    /**
     * 新增临时用户
     */
    fun saveTemporaryUserBean(temporaryUserBean: TemporaryUserBean) {
        box(TemporaryUserBean::class.java).put(temporaryUserBean)
    }

    /**
     * 清除临时用户
     */
    fun clearTemporaryUserBean() {
        box(TemporaryUserBean::class.java).removeAll()
    }

    /**
     * 删除临时用户
     */
    fun deleteTemporaryUserBean(id: Long) {
        // The id parameter is matched against the userId field, not the box id; if no row matches,
        // nothing is removed.
        val temporaryUserBean = queryTemporaryUserBean(id)
        if (temporaryUserBean != null) {
            box(TemporaryUserBean::class.java).remove(temporaryUserBean.id)
        }
    }

    /**
     * 查询临时用户
     */
    fun queryTemporaryUserBean(userId: Long): TemporaryUserBean? {
        // findUnique returns null when there is no match and throws when more than one row has
        // this userId.
        return box(TemporaryUserBean::class.java).query()
                .equal(TemporaryUserBean_.userId, userId).build().findUnique()
    }
}
