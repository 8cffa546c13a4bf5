/*
 * Uploads a list of files one after another as a single group that has its own task key. start
 * reports onStart and fetches the shared upload config once. When the config arrives, the code
 * builds a SingleUploadTask for each non-null path, gives each the same config and an inner
 * callback, and starts one of them. Each child's success or error callback starts the next
 * remaining child, so only one child runs at a time. The group's onComplete fires when the map
 * runs empty, when config loading fails, or when a child fails without skipError.
 */
package com.jaldatix.android.fileupload;

import com.jaldatix.android.baselibrary.utils.SchedulersUtil;
import com.jaldatix.android.fileupload.entity.UploadConfigBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 串行任务组
 * 内聚成一组同级上传任务，一个任务失败时，由skipError决定是否继续执行后续任务
 */
public class GroupUploadTask implements UploadTask {

    //用户ID
    private long uId;
    //文件上传地址集合
    private List<String> filePathList;
    //文件上传的参数信息
    private Map<String, String> configParams;
    //回调
    private UploadTask.UploadTaskCallBack mUploadTaskCallBack;
    //是否需要启动本地压缩
    private boolean needCompression = false;
    //是否跳过检查当前记录是否重复上传
    private boolean skipCache = false;
    //是否在上传失败时，继续向下执行任务
    private boolean skipError = false;
    //上传任务key值
    private String taskKey;
    //上传配置信息
    private UploadConfigBean mConfigBean;

    /**
     * Subscription of the config request. cancel disposes it so that a late config response no
     * longer creates and starts child tasks.
     */
    private Disposable mDisposable;

    //上传任务集合
    private Map<String, SingleUploadTask> mUploadTaskMap;

    //当前正在执行的上传任务
    private SingleUploadTask mCurrentTask;

    /**
     * A fresh key is generated here, so the group's key is separate from each child's own key.
     */
    public GroupUploadTask(long uId, List<String> filePathList, Map<String, String> configParams, boolean needCompression, boolean skipCache, boolean skipError, UploadTask.UploadTaskCallBack uploadTaskCallBack) {
        this.uId = uId;
        this.filePathList = filePathList;
        this.configParams = configParams;
        this.needCompression = needCompression;
        this.skipCache = skipCache;
        this.skipError = skipError;
        this.mUploadTaskCallBack = uploadTaskCallBack;
        this.taskKey = Utils.createTaskKey();
    }

    /**
     * 上传失败回调
     *
     * @param filePath 上传的文件地址，为空表示发生未知异常
     * @param throwable
     */
    public void onError(final String filePath, final Throwable throwable) {
        if (mUploadTaskCallBack != null) {
            mUploadTaskCallBack.onError(filePath, throwable);
        }
    }

    /**
     * 启动任务
     */
    @Override
    public void start() {
        if (mUploadTaskCallBack != null) {
            mUploadTaskCallBack.onStart();
        }
        if (filePathList == null || filePathList.isEmpty()) {
            onError(null, new NullPointerException("要上传的文件地址为空"));
        }
        loadConfig();
    }

    private void loadConfig() {
        // Requires AimyUpload.init to have supplied a config loader. The result is delivered on
        // the schedulers that SchedulersUtil applies.
        mDisposable = AimyUpload.getInstance().getConfigLoader().loadUploadConfig(configParams)
                .compose(SchedulersUtil.INSTANCE.applySchedulers())
                .subscribe(new Consumer<UploadConfigBean>() {
                    @Override
                    public void accept(UploadConfigBean loadUploadConfigBean) throws Exception {
                        setConfigBean(loadUploadConfigBean);
                        createSingleUploadTasks();
                        mDisposable.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A config failure ends the whole group at once: the error carries a null
                        // path, and onComplete is reported with the group key.
                        if (mUploadTaskCallBack != null) {
                            mUploadTaskCallBack.onError(null,throwable);
                            mUploadTaskCallBack.onComplete(getTaskKey());
                        }
                        mDisposable.dispose();
                    }
                });
    }

    private void createSingleUploadTasks() {
        if (getConfigBean() == null) {
            if (mUploadTaskCallBack != null) {
                mUploadTaskCallBack.onError(null,new NullPointerException("获取上传配置异常"));
                mUploadTaskCallBack.onComplete(getTaskKey());
            }
        } else {
            // Keyed by path, so a path listed twice yields one child task, with the later one
            // replacing the earlier. Null paths are dropped.
            mUploadTaskMap = new HashMap<>();
            SingleUploadTask singleUploadTask;

            for (String path : filePathList) {
                if (path != null) {
                    UploadTask.UploadTaskCallBack uploadTaskCallBack = new UploadTaskCallBack() {
                        @Override
                        public void onStart() {
                            //不需要回调
                        }

                        @Override
                        public void onProgress(String filepath, int percent) {
                            // Progress is forwarded with the child's file path, so the caller can
                            // tell the files apart.
                            mUploadTaskCallBack.onProgress(filepath, percent);
                        }

                        @Override
                        public void onSuccess(String rawFilePath, String uploadedUrl, long fileSize) {
                            // Success is what advances the chain: the next child starts only after
                            // this one reports.
                            mUploadTaskCallBack.onSuccess(rawFilePath, uploadedUrl,fileSize);
                            //可以开启下个任务
                            startNextTask();
                        }

                        @Override
                        public void onError(String filePath, Throwable throwable) {
                            //可以使用skipError控制后续行为的行为
                            GroupUploadTask.this.onError(filePath, throwable);
                            // With skipError the group carries on with the remaining files.
                            // Otherwise it reports completion and leaves the rest in the map
                            // unstarted.
                            if (skipError) {
                                startNextTask();
                            } else {
                                if (mUploadTaskCallBack != null) {
                                    mUploadTaskCallBack.onComplete(getTaskKey());
                                }
                            }
                        }

                        // Children call onComplete after every success and every error, so it is
                        // ignored here; otherwise the group would complete once per file.
                        @Override
                        public void onComplete(String str) {
                            //不需要回调
                        }
                    };
                    // Each child gets the group's shared config, so its own nextStep skips the
                    // per-file config request.
                    singleUploadTask = new SingleUploadTask(uId, path, configParams, needCompression, skipCache, uploadTaskCallBack);
                    singleUploadTask.setConfigBean(getConfigBean());
                    mUploadTaskMap.put(path, singleUploadTask);
                }
            }

            // Starts the first child; the rest are started one by one from the children's
            // callbacks.
            startNextTask();
        }
    }

    private void startNextTask() {
        // An empty map means every child has been taken and the last one has reported, so the
        // group completes.
        if (!mUploadTaskMap.isEmpty()) {
            String path = null;
            // Takes the first non-null key in HashMap iteration order, which need not match the
            // order of filePathList. The child is removed before it starts, so it is never picked
            // again.
            for (Map.Entry<String, SingleUploadTask> entry : mUploadTaskMap.entrySet()) {
                path = entry.getKey();
                if (path != null) {
                    break;
                }
            }
            if (path != null) {
                SingleUploadTask singleUploadTask = mUploadTaskMap.remove(path);
                mCurrentTask = singleUploadTask;
                singleUploadTask.start();
            }
        } else {
            if (mUploadTaskCallBack != null) {
                mUploadTaskCallBack.onComplete(getTaskKey());
            }
        }
    }


    /**
     * 取消任务
     */
    @Override
    public void cancel() {
        // Before the config arrives, disposing stops child creation. After that, the pending
        // children and the running one are cancelled.
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        if (mUploadTaskMap != null) {
            SingleUploadTask singleUploadTask;
            for (Map.Entry<String, SingleUploadTask> entry : mUploadTaskMap.entrySet()) {
                singleUploadTask = entry.getValue();
                if (singleUploadTask != null) {
                    singleUploadTask.cancel();
                }
            }
            // Once the map is cleared, any later startNextTask finds it empty and only reports
            // onComplete.
            mUploadTaskMap.clear();
            // The running child was already removed from the map, so it is cancelled separately
            // through mCurrentTask.
            if (mCurrentTask != null) {
                mCurrentTask.cancel();
            }
        }
    }

    /**
     * 获取任务的唯一key
     *
     * @return
     */
    @Override
    public String getTaskKey() {
        return taskKey;
    }

    public UploadConfigBean getConfigBean() {
        return mConfigBean;
    }

    public void setConfigBean(UploadConfigBean mConfigBean) {
        this.mConfigBean = mConfigBean;
    }
}
