/*
 * Holds seven string fields for Gson. The JSON key "package" is a Kotlin keyword, so
 * SerializedName maps it to packagex.
 */
package com.jaldatix.android.commonlibrary.bean.pay

import com.google.gson.annotations.SerializedName

data class WechatPayInfo(
    val appid: String,
    val noncestr: String,
    @SerializedName("package")
    val packagex: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
