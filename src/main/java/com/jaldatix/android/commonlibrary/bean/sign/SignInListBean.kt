package com.jaldatix.android.commonlibrary.bean.sign

/**
 * 签到日期及奖励
 * isRedouble is 1 when VIP users get the prize doubled on this day.
 */
data class SignInListBean(
    val day: Int,
    val isRedouble: Int,
    val prizeGoods: List<PrizeGoodsBean>?
) {
    /**
     * 签到奖品
     */
    data class PrizeGoodsBean(
        val picUrl: String?,
        val amount: Int
    )
}
