/*
 * Holds one gift-giving event for display: the sender, the receiver and the InventoryGiftBean
 * given.
 */
package com.jaldatix.android.commonlibrary.integration.game

import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean

/**
 * 送礼展示信息: who gave which gift to whom.
 */
data class GiftShowInfoBean(
    val fromUser: GiftShowUserBean,
    val toUser: GiftShowUserBean,
    val gift: InventoryGiftBean
) {
    /**
     * Only userId is required; avatar and name may be null.
     */
    data class GiftShowUserBean(
        val userId: Long,
        val avatarUrl: String?,
        val userName: String?
    )
}
