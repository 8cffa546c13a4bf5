/*
 * Carries a required upload token and domain, with optional platform, bucket and Ali OSS
 * credentials.
 */
package com.jaldatix.android.commonlibrary.bean.config

import com.jaldatix.android.fileupload.entity.UploadConfigBean

data class QiNiuUpTokenBean(
        val upToken: String,
        val domain: String,
        val platform: String? = null,
        val bucketName: String? = null,
        val aliCredentialsDto: UploadConfigBean.ALiOssTokenBean? = null
)
