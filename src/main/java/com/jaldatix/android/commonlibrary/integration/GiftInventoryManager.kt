package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.commonlibrary.repository.datasource.local.InventoryLocalDataSource

/**
 * Singleton built through Holder. It reads and writes the gift inventory table through the local
 * data source.
 */
class GiftInventoryManager private constructor() {
    private val inventoryLocalDataSource = InventoryLocalDataSource()
    /**
     * Reads the table again on every get and caches that result. saveGiftInventoryBean does not
     * update the cached field.
     */
    var giftInventoryBean: List<GiftInventoryBean>? = null
        get() {
            field = inventoryLocalDataSource.getGiftInventoryBean()
            return field
        }
        private set
    fun saveGiftInventoryBean(giftInventoryBean: List<GiftInventoryBean>) {
        //更新赠送礼物数量表
        inventoryLocalDataSource.saveListGiftInventoryBean(giftInventoryBean)
    }

    companion object {
        fun getInstance(): GiftInventoryManager = Holder.INSTANCE

        private object Holder {
            val INSTANCE = GiftInventoryManager()
        }
    }
}
