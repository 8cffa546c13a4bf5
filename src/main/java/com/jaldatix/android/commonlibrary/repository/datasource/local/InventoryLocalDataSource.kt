/*
 * Keeps GiftInventoryBean rows in the local ObjectBox store as one whole set: saving replaces
 * everything already stored, and reading returns every row or null.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.local

import com.jaldatix.android.baselibrary.base.repository.BaseLocalDataSource
import com.jaldatix.android.baselibrary.db.GiftInventoryBean

class InventoryLocalDataSource: BaseLocalDataSource() {

    /**
     * 获取所有扩展礼物
     */
    fun getGiftInventoryBean() : MutableList<GiftInventoryBean>? {
        val list = box(GiftInventoryBean::class.java).all
        // An empty box gives null instead of an empty list, so callers must check for null.
        if (list.isEmpty()){
            return null
        }
        return list
    }

    /**
     * 新增扩展礼物
     */
    fun saveListGiftInventoryBean(giftInventoryBean: List<GiftInventoryBean>) {
        // Every stored row is removed first, so the new list replaces the old one rather than
        // adding to it.
        clearUserBean()
        box(GiftInventoryBean::class.java).put(giftInventoryBean)
    }

    /**
     * 清除扩展礼物
     */
    fun clearUserBean() {
        box(GiftInventoryBean::class.java).removeAll()
    }
}
