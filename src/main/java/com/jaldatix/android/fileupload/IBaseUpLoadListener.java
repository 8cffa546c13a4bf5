package com.jaldatix.android.fileupload;

/**
 * Listener the caller implements. Success and failure are required; progress and completion have
 * empty defaults.
 */
public interface IBaseUpLoadListener {
    /**
     * 上传成功回调
     *
     * @param filepath 上传的文件地址
     * @param url      上传成功的地址，可以公开让其他人下载的地址
     * @param fileSize 文件大小
     */
    void onUpLoadSuccess(String filepath, String url, long fileSize);

    /**
     * 上传失败回调
     *
     * @param filePath
     * @param throwable
     */
    void onUpLoadFailed(String filePath, Throwable throwable);

    /**
     * 上传进度回调
     *
     * @param filePath 上传的文件地址
     * @param percent  上传进度，1~100
     */
    default void onProgress(String filePath, int percent) {

    }

    /**
     * 上传完全部的回调
     */
    default void onComplete() {

    }
}
