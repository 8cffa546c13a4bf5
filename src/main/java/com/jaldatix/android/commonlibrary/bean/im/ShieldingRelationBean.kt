package com.jaldatix.android.commonlibrary.bean.im

/**
 * relationship is a plain Int, so values outside 0–3 are not rejected here.
 */
data class ShieldingRelationBean(
    val relationship : Int // 0 未屏蔽  1 屏蔽了对方   2 被对方屏蔽   3 相互屏蔽
)
