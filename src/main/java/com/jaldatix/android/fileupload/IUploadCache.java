/*
 * Persistence hook for upload results. SingleUploadTask looks up an earlier URL by the raw file's
 * MD5 and stores the info of each success.
 */
package com.jaldatix.android.fileupload;

import com.jaldatix.android.fileupload.entity.UploadInfoBean;

import javax.annotation.Nullable;

public interface IUploadCache {

    @Nullable
    String getUrlByDbFileName(String fileName);

    /**
     * 缓存数据库
     *
     * @param uploadInfoBean
     */
    void cacheUploadInfo(UploadInfoBean uploadInfoBean);
}
