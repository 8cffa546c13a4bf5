/*
 * Bridges the backend's token reply to the upload library: each loadUploadConfig call makes a new
 * request and copies its fields into a fresh UploadConfigBean, keeping the bucket type that was
 * asked for.
 */
package com.jaldatix.android.commonlibrary.integration.fileupload

import com.jaldatix.android.commonlibrary.repository.datasource.remote.ConfigRemoteDataSource
import com.jaldatix.android.fileupload.IUploadConfigLoader
import com.jaldatix.android.fileupload.entity.UploadConfigBean
import io.reactivex.Observable

/**
 * 上传配置加载：asks the backend for an upload token for the bucketType in configParams
 * ("1" or "2" from the callers; "1" when missing) and hands it to the upload library with the
 * platform the backend names (Qiniu when it names none; Aliyun OSS with its bucket and STS
 * credentials).
 */
class AimyUploadConfigLoader : IUploadConfigLoader {

    private val configRemoteDataSource by lazy { ConfigRemoteDataSource() }

    override fun loadUploadConfig(configParams: MutableMap<String, String>?): Observable<UploadConfigBean> {
        // A null map, or a map without "bucketType", falls back to "1".
        val bucketType = configParams?.get("bucketType") ?: "1"
        return configRemoteDataSource.getQiNiuUpToken(bucketType)
                .map { bean ->
                    UploadConfigBean().apply {
                        // Only a null platform becomes Qiniu; any other value is passed through
                        // unchanged.
                        platform = bean.platform ?: UploadConfigBean.QI_NIU_ZONE
                        bucketName = bean.bucketName
                        aliCredentialsDto = bean.aliCredentialsDto
                        upToken = bean.upToken
                        domain = bean.domain
                        // The string goes to the backend as it is but is stored here as an Int:
                        // "2" becomes 2, and a non-numeric value becomes 0.
                        this.bucketType = bucketType.toIntOrNull() ?: 0
                    }
                }
    }
}
