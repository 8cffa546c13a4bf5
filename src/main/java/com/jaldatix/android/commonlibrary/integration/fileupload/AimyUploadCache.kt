/*
 * Lets the upload layer skip files already sent. Lookups return the stored server url for a file
 * key, and finished uploads are saved through UploadCacheLocalDataSource, which is created on
 * first use.
 */
package com.jaldatix.android.commonlibrary.integration.fileupload

import com.jaldatix.android.baselibrary.db.UploadCacheBean
import com.jaldatix.android.commonlibrary.repository.datasource.local.UploadCacheLocalDataSource
import com.jaldatix.android.fileupload.IUploadCache
import com.jaldatix.android.fileupload.entity.UploadInfoBean

/**
 * 上传缓存：remembers the server url of every uploaded file in ObjectBox, keyed by the raw file's
 * MD5 (the key the upload task looks up), so the same file is not uploaded twice.
 */
class AimyUploadCache : IUploadCache {

    private val localDataSource by lazy { UploadCacheLocalDataSource() }

    override fun getUrlByDbFileName(fileName: String?): String? {
        // Null or empty keys return null without touching the database.
        if (fileName.isNullOrEmpty()) {
            return null
        }
        return localDataSource.getUploadCacheByFileName(fileName)?.url
    }

    override fun cacheUploadInfo(uploadInfoBean: UploadInfoBean?) {
        val key = uploadInfoBean?.rawFileMD5
        val url = uploadInfoBean?.filePathService
        // Nothing is stored unless both the MD5 key and the server url are present, so no entry
        // written here has an empty key or url.
        if (key.isNullOrEmpty() || url.isNullOrEmpty()) {
            return
        }
        localDataSource.saveUploadCache(UploadCacheBean(uploadInfoBean.uid, key, url))
    }
}
