/*
 * Holds configuration values, all as non-null strings, in one flat record.
 */
package com.jaldatix.android.commonlibrary.bean.config

/**
 * Within this package the bare name Map means this class, not kotlin.collections.Map.
 * SysConfigListBean relies on that.
 */
data class Map(
        val SHARE_QRCODE_PIC_ANDROID: String,
        val QINIU_BUCKET_PIC_DOMAIN: String,
        val VERSION_NUPDATE: String,
        val DECORATION_FILE_VERSION: String,
        val QINIU_BUCKET_MEDIA_DOMAIN: String,
        val QINIU_BUCKET_PIC: String,
        val QINIU_BUCKET_MEDIA: String,
        val QINIU_BUCKET_FILE: String,
        val QINIU_BUCKET_FILE_DOMAIN: String,
        val REGION_FILE_VERSION: String,
        val REGION_FILE_PATH :String
)
