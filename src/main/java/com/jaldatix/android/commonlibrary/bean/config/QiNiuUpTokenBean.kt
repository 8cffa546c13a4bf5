package com.jaldatix.android.commonlibrary.bean.config

/**
 * Both fields are non-nullable, so every instance carries a token and a domain.
 */
data class QiNiuUpTokenBean(
        val upToken: String,
        val domain: String
)
