/*
 * Hands out a drawable resource id picked at random from a fixed list of placeholder images. Every
 * caller shares one generator.
 */
package com.jaldatix.android.commonlibrary.weidgt

import com.jaldatix.android.commonlibrary.R
import kotlin.random.Random

object RandomPlaceholder {
    private val placeholderResIdList = mutableListOf(
        R.drawable.img_placeholder_bac7d0,
        R.drawable.img_placeholder_bec9cc,
        R.drawable.img_placeholder_c2d9e3,
        R.drawable.img_placeholder_c5e4f6,
        R.drawable.img_placeholder_c7d4cb,
        R.drawable.img_placeholder_c8d8f0,
        R.drawable.img_placeholder_c8e2d8,
        R.drawable.img_placeholder_cbcfd6,
        R.drawable.img_placeholder_d7cde6,
        R.drawable.img_placeholder_dcd1d4,
        R.drawable.img_placeholder_ddcad5,
        R.drawable.img_placeholder_dfe5e0,
        R.drawable.img_placeholder_e4ddcb,
        R.drawable.img_placeholder_e5d8ee,
        R.drawable.img_placeholder_e6e6de,
        R.drawable.img_placeholder_e7cfdf,
        R.drawable.img_placeholder_ead4f5,
        R.drawable.img_placeholder_fc7dbf2
    )

    /**
     * The seed is the list size, a constant 18, so the sequence of picks is the same each time the
     * process starts.
     */
    private val random = Random(placeholderResIdList.size)

    fun getPlaceHolder(): Int {
        // nextInt(size) returns 0 through size-1, so the index stays in range. For example, a draw
        // of 5 returns the sixth id in the list.
        return placeholderResIdList[random.nextInt(placeholderResIdList.size)]
    }
}
