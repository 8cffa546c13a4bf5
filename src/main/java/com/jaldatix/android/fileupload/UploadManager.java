/*
 * Queues single-file and multi-file upload tasks and runs them one at a time, in the order they
 * were submitted. Each upload call wraps the caller's listener in an UploadTaskCallBack, appends
 * the task to mTaskList and calls startTask. startTask starts the head task only while isUploading
 * is false. A task's onStart sets that flag; its onComplete clears it, removes the task by key and
 * starts the next head. The stop methods cancel tasks and drop them from the list;
 * stopAllUpLoadTask also cancels all uploads in both delegate singletons.
 */
package com.jaldatix.android.fileupload;

import com.jaldatix.android.fileupload.upload.Up2ALiDelegate;
import com.jaldatix.android.fileupload.upload.Up2QiNiuDelegate;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传管理器
 * 采用链式队列，连续上传文件
 */
class UploadManager {

    /**
     * Shared by every callback and by startTask, this flag gates the queue so that a new task
     * starts only when no task has reported onStart without a matching onComplete.
     */
    private boolean isUploading = false;

    /**
     * FIFO queue. Index 0 is the running or next task, and a task stays here until its onComplete
     * or a stop call removes it.
     */
    private List<UploadTask> mTaskList = new ArrayList<>();

    private UploadManager() {

    }

    public static UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }

    public String uploadFile(long uId, String filePath, Map<String, String> configParams,
                             final IBaseUpLoadListener upLoadListener) {
        return uploadFile(uId, filePath, configParams, upLoadListener, false, false);
    }

    public String uploadFile(long uId, final String filePath, Map<String, String> configParams,
                             final IBaseUpLoadListener upLoadListener,
                             boolean isNeedCompression, boolean isNeedSkipCache) {

        UploadTask.UploadTaskCallBack callBack = new UploadTask.UploadTaskCallBack() {
            @Override
            public void onStart() {
                isUploading = true;
            }

            @Override
            public void onProgress(String key, int percent) {
                // Progress for a single upload is reported against the file path given to this
                // method, not the key passed in.
                upLoadListener.onProgress(filePath, percent);
            }

            @Override
            public void onSuccess(String filePath, String url, long fileSize) {
                upLoadListener.onUpLoadSuccess(filePath, url, fileSize);
            }

            @Override
            public void onError(String filePath, Throwable throwable) {
                upLoadListener.onUpLoadFailed(filePath, throwable);
            }

            @Override
            public void onComplete(String taskKey) {
                // The flag must be cleared before taskComplete, because startTask inside it would
                // otherwise see a running upload and never start the next task.
                isUploading = false;
                taskComplete(taskKey);
            }
        };

        UploadTask task = new SingleUploadTask(uId, filePath, configParams, isNeedCompression, isNeedSkipCache, callBack);

        mTaskList.add(task);
        // If a task is uploading, this one only waits in the list. For example, with A running and
        // B queued, adding C leaves C third until A and then B complete.
        startTask();

        return task.getTaskKey();
    }

    public String uploadFiles(long uId, List<String> filePathList, Map<String, String> configParams,
                              final IBaseUpLoadListener upLoadListener) {
        return uploadFiles(uId, filePathList, configParams, upLoadListener, false, false, false);
    }

    public String uploadFiles(long uId, List<String> filePathList, Map<String, String> configParams,
                              final IBaseUpLoadListener upLoadListener,
                              boolean isNeedCompression, boolean isNeedSkipCache, boolean isSkipError) {

        String taskKey = null;
        // Group uploads require a listener. Without one, nothing is queued and null is returned
        // instead of a task key.
        if (upLoadListener == null) {
            return taskKey;
        }

        UploadTask.UploadTaskCallBack callBack = new UploadTask.UploadTaskCallBack() {
            @Override
            public void onStart() {
                isUploading = true;
            }

            @Override
            public void onProgress(String key, int percent) {
                // Progress for a group upload passes the callback's key through unchanged.
                upLoadListener.onProgress(key, percent);
            }

            @Override
            public void onSuccess(String filePath, String url, long fileSize) {
                upLoadListener.onUpLoadSuccess(filePath, url, fileSize);
            }

            @Override
            public void onError(String filePath, Throwable throwable) {
                upLoadListener.onUpLoadFailed(filePath, throwable);
            }

            @Override
            public void onComplete(String taskKey) {
                isUploading = false;
                // The group listener also gets onComplete, before the queue advances to the next
                // task.
                upLoadListener.onComplete();
                taskComplete(taskKey);
            }
        };

        UploadTask task = new GroupUploadTask(uId, filePathList, configParams, isNeedCompression, isNeedSkipCache, isSkipError, callBack);

        mTaskList.add(task);
        startTask();

        return task.getTaskKey();
    }

    private void startTask() {
        // Nothing starts when the list is empty or a task is still uploading.
        if (!isUploading && mTaskList.size() > 0) {
            mTaskList.get(0).start();
        }
    }

    /**
     * Finds the finished task by key, cancels it, removes it and then calls startTask so the next
     * queued task runs. An empty key returns early without advancing the queue.
     */
    private void taskComplete(String taskKey) {
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        UploadTask completeTask = null;
        for (UploadTask task : mTaskList) {
            if (task.getTaskKey().equals(taskKey)) {
                completeTask = task;
                break;
            }
        }
        if (null != completeTask) {
            completeTask.cancel();
            mTaskList.remove(completeTask);
        }

        startTask();
    }

    /**
     * Cancels every queued task, empties the queue and then cancels all uploads in both upload
     * delegates.
     */
    public void stopAllUpLoadTask() {
        for (UploadTask task : mTaskList) {
            task.cancel();
        }
        mTaskList.clear();

        Up2QiNiuDelegate.getInstance().cancelAllUpLoad();
        Up2ALiDelegate.getInstance().cancelAllUpLoad();
    }

    /**
     * Cancels and removes the first task whose key matches. An empty or unknown key does nothing.
     */
    public void stopByTaskKey(String taskKey) {
        if (StringUtils.isEmpty(taskKey)) {
            return;
        }
        UploadTask needStopTask = null;

        for (UploadTask task : mTaskList) {
            if (task.getTaskKey().equals(taskKey)) {
                needStopTask = task;
                break;
            }
        }

        if (null != needStopTask) {
            needStopTask.cancel();
            mTaskList.remove(needStopTask);
        }
    }

}
