package com.jaldatix.android.commonlibrary.integration

import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.commonlibrary.repository.datasource.local.InventoryLocalDataSource

/**
 * Singleton built through Holder. It reads and writes the gift inventory table through the local
 * data source.
 */
class GiftInventoryManager private constructor() {
    private val inventoryLocalDataSource = InventoryLocalDataSource()
    private var giftInventoryBean: List<GiftInventoryBean>? = null
    fun saveGiftInventoryBean(giftInventoryBean: List<GiftInventoryBean>) {
        //更新赠送礼物数量表
        inventoryLocalDataSource.saveListGiftInventoryBean(giftInventoryBean)
    }

    /**
     * Reads the table again on every call and caches that result. saveGiftInventoryBean does not
     * update the cached field.
     */
    fun getGiftInventoryBean(): List<GiftInventoryBean>? {
        giftInventoryBean = inventoryLocalDataSource.giftInventoryBean
        return this.giftInventoryBean
    }

    companion object {
        val instance: GiftInventoryManager
            get() = Holder.INSTANCE

        private object Holder {
            val INSTANCE = GiftInventoryManager()
        }
    }
}
