/*
 * Defines an upload the manager can queue: it is identified by a key, started and cancelled from
 * outside, and reports lifecycle events through the nested callback.
 */
package com.jaldatix.android.fileupload;

/**
 * 上传任务
 */
public interface UploadTask {

    String getTaskKey();

    void start();

    void cancel();

    interface UploadTaskCallBack {
        void onStart();

        void onProgress(String key, int percent);

        void onSuccess(String filePath, String url, long fileSize);

        void onError(String filePath, Throwable throwable);

        void onComplete(String taskKey);
    }

}
