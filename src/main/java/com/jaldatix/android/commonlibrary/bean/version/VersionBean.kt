package com.jaldatix.android.commonlibrary.bean.version

/**
 * Every field is non-null, so each one must be present when built.
 */
data class VersionBean(
        val platform: Int, //平台
        val version: String, //版本
        val url: String, //包地址
        val isForceUpdate: Int, //是否强制升级
        val description: String, // 该版本信息
        val desc: List<String>, // 小于该版本信息
        val updateTime: Long // 上次更新时间
)
