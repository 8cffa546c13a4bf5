package com.jaldatix.android.commonlibrary.bean

/**
 * 登录结果
 * @property access_token String
 * @property token_type String
 * @property refresh_token String
 * @property expires_in Long
 * @property scope String
 * @property perfectInfo Int
 * @property license String
 * @constructor
 */
data class LoginResultBean(
    val access_token: String,
    val token_type: String,
    val refresh_token: String,
    val expires_in: Long,
    val scope: String,
    val perfectInfo: Int,
    val license: String
)
