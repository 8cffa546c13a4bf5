/*
 * Holds one picture's id, URL, feed id, timestamps, and BigDecimal width and height.
 */
package com.jaldatix.android.commonlibrary.bean.message

import java.math.BigDecimal

data class PicBean(
    val id: Long,
    val url: String,
    val feedId: Long,
    val updateTime: Long,
    val createTime: Long,

    val width:BigDecimal,
    val height:BigDecimal
)
