/*
 * Uploads one file through a chain of steps driven by nextStep: first look up a cached URL by the
 * file's MD5, then optionally compress the file, then fetch the upload config if none was set, and
 * finally hand the task to a platform delegate. The flags skipCache and needCompression record
 * which steps remain. Each step clears its flag or fills in state, then calls nextStep again. The
 * delegate reports back through the public onProgress, onSuccess and onError, which post to the
 * SchedulersUtil schedulers before calling the task callback. Both onSuccess and onError follow
 * their callback with onComplete.
 */
package com.jaldatix.android.fileupload;

import com.jaldatix.android.baselibrary.utils.SchedulersUtil;
import com.jaldatix.android.baselibrary.widget.importantlog.ImportantLogManager;
import com.jaldatix.android.fileupload.compression.CompressImageHelper;
import com.jaldatix.android.fileupload.compression.IOnCompressListener;
import com.jaldatix.android.fileupload.entity.UploadConfigBean;
import com.jaldatix.android.fileupload.entity.UploadInfoBean;
import com.jaldatix.android.fileupload.upload.IUpLoadDelegate;
import com.jaldatix.android.fileupload.upload.Up2ALiDelegate;
import com.jaldatix.android.fileupload.upload.Up2QiNiuDelegate;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单个文件上传任务
 */
public class SingleUploadTask implements UploadTask {

    //用户ID
    private long uId;
    //要上传的文件地址
    private String filePath;
    //文件上传的参数信息
    private Map<String, String> configParams;
    //回调
    private UploadTaskCallBack mUploadTaskCallBack;
    //是否需要启动本地压缩
    private boolean needCompression = false;
    //是否跳过检查当前记录是否重复上传
    private boolean skipCache = false;
    //上传任务key值
    private String taskKey;
    //文件信息
    private UploadInfoBean mInfoBean;
    //上传配置信息
    private UploadConfigBean mConfigBean;

    /**
     * Holds only the config request's subscription; cancel disposes it.
     */
    private Disposable mDisposable;
    //任务是否已取消
    private volatile boolean cancelled = false;
    //上传接口
    private IUpLoadDelegate upLoadDelegate;

    /**
     * Each task generates its own key through Utils.createTaskKey.
     */
    public SingleUploadTask(long uId, String filePath, Map<String, String> configParams, boolean needCompression, boolean skipCache, UploadTaskCallBack uploadTaskCallBack) {
        this.uId = uId;
        this.filePath = filePath;
        this.configParams = configParams;
        this.needCompression = needCompression;
        this.skipCache = skipCache;
        mUploadTaskCallBack = uploadTaskCallBack;
        this.taskKey = Utils.createTaskKey();
    }

    public UploadInfoBean getInfoBean() {
        return mInfoBean;
    }

    public void setInfoBean(UploadInfoBean infoBean) {
        mInfoBean = infoBean;
    }

    public UploadConfigBean getConfigBean() {
        return mConfigBean;
    }

    public void setConfigBean(UploadConfigBean configBean) {
        mConfigBean = configBean;
    }

    public Disposable getDisposable() {
        return mDisposable;
    }

    public boolean isNeedCompression() {
        return needCompression;
    }

    public void setNeedCompression(boolean needCompression) {
        this.needCompression = needCompression;
    }

    public boolean isSkipCache() {
        return skipCache;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    /**
     * 启动上传任务
     */
    @Override
    public void start() {
        // Reset here so that a cancelled task can be started again.
        cancelled = false;
        if (mUploadTaskCallBack != null) {
            mUploadTaskCallBack.onStart();
        }
        // An empty or null path fails at once, with a null file path in the error.
        if (StringUtils.isEmpty(filePath)) {
            onError(null, new NullPointerException("要上传的文件地址为空"));
        } else {
            //先生成信息数据，包含本次上传的文件基本信息
            setInfoBean(Utils.createUploadInfoBean(filePath, uId, null));
            nextStep();
        }
    }

    /**
     * 执行下一步操作
     */
    private void nextStep() {
        // The order of checks matters. The cache check runs first, so a file already uploaded is
        // neither compressed nor sent. Config loading comes last because upload needs it.
        if (!isSkipCache()) {//如果不是跳过检查缓存，则先检查当前只要上传的文件是否上传过，避免重复上传
            loadCache();
        } else {
            if (isNeedCompression()) {//需要压缩
                compression();
            } else {//不需要压缩
                // A config set by GroupUploadTask makes this skip the request.
                if (getConfigBean() == null) {
                    loadConfig();
                } else {
                    upload();
                }
            }
        }
    }

    /**
     * 压缩
     */
    private void compression() {
        if (StringUtils.isEmpty(filePath)) {
            onError(null, new NullPointerException("上传的文件地址为空"));
        } else {
            List<String> list = new ArrayList<>();
            list.add(filePath);
            // Compression runs asynchronously and answers through mIOnCompressListener.
            CompressImageHelper.getInstance().withAsyncLs(com.blankj.utilcode.util.Utils.getApp(), list, mIOnCompressListener);
        }
    }

    /**
     * 压缩回调
     */
    private IOnCompressListener mIOnCompressListener = new IOnCompressListener() {
        @Override
        public void onStart() {
            //不需要回调
        }

        @Override
        public void onSuccess(File file) {
            // Drops the result if cancel ran during compression, so a cancelled task never goes on
            // to upload.
            if (cancelled) {
                return;
            }
            String fileName = file.getName();
            // The compressed file's name maps back to the original path in CompressImageHelper's
            // path list. If no entry is found, the info bean keeps describing the uncompressed
            // file.
            String photoPath = (String) CompressImageHelper.getInstance().getPathList().get(fileName);
            if (!StringUtils.isEmpty(photoPath)) {
                setInfoBean(Utils.createUploadInfoBean(photoPath, uId, file.getPath()));
            }
            // Clearing the flag stops nextStep from compressing again. skipCache is already true
            // here, so the next step is config or upload.
            setNeedCompression(false);
            nextStep();
        }

        @Override
        public void onError(Throwable e) {
            // A compression failure ends the task and is reported with a null path.
            SingleUploadTask.this.onError(null, e);
        }
    };

    private void loadCache() {
        // Files without an MD5 cannot be looked up, so they continue as if not cached.
        if (!StringUtils.isEmpty(getInfoBean().getRawFileMD5())) {//判断当前是否有md值，如果有继续，如果没有跳过检查
            IUploadCache cache = AimyUpload.getInstance().getCache();
            String url = cache != null ? cache.getUrlByDbFileName(getInfoBean().getRawFileMD5()) : null;
            if (!StringUtils.isEmpty(url)) {//判断返回url地址是否为空，不为空，本地写入成功地址
                LogUtils.e("文件上传读取了缓存 url = " + url);
                getInfoBean().setFilePathService(url);
                // A cache hit finishes the task as a success with the cached URL, skipping
                // compression, config and upload.
                onSuccess(getInfoBean());
            } else {//如果为空 则继续加载配置
                //如果为空，加载配置，并将是否跳过缓存设置为true，表示检查完成，与上一层区别
                setSkipCache(true);
                // The setSkipCache(true) above stops nextStep from looping back into loadCache.
                nextStep();
            }
        } else {
            //如果为空，加载配置
            setSkipCache(true);
            nextStep();
        }
    }

    /**
     * 异步加载配置信息
     */
    private void loadConfig() {
        mDisposable = AimyUpload.getInstance().getConfigLoader().loadUploadConfig(configParams)
                .compose(SchedulersUtil.INSTANCE.applySchedulers())
                .subscribe(new Consumer<UploadConfigBean>() {
                    @Override
                    public void accept(UploadConfigBean loadUploadConfigBean) throws Exception {
                        // Stores the config first so that the nextStep that follows reaches upload
                        // instead of requesting the config again.
                        setConfigBean(loadUploadConfigBean);
                        nextStep();
                        mDisposable.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(null, throwable);
                        mDisposable.dispose();
                    }
                });
    }

    /**
     * 上传
     */
    private void upload() {
        // Guards against a missing info bean or config. The error carries the raw path when the
        // info bean exists.
        if (getInfoBean() == null || getConfigBean() == null) {
            String filePath = null;
            if (getInfoBean() != null) {
                filePath = getInfoBean().getRawFilePath();
            }
            onError(filePath, new Exception("上传失败 info 或者 config 为空"));
        } else {
            upLoadDelegate = createUpLoadDelegateByPlatform(getConfigBean().getPlatform());
            upLoadDelegate.upLoadFile(this);
        }
    }


    /**
     * 根据不同的配置信息获取不同的平台的上传实现类
     *
     * @param platform
     * @return
     */
    public IUpLoadDelegate createUpLoadDelegateByPlatform(String platform) {
        // Any platform value other than "qiniu", including null, selects Up2ALiDelegate. Both
        // delegates come from getInstance.
        return "qiniu".equals(platform) ? Up2QiNiuDelegate.getInstance() : Up2ALiDelegate.getInstance();
    }

    /**
     * 上传成功
     *
     * @param infoBean
     */
    public void onSuccess(final UploadInfoBean infoBean) {
        // Posts through the applied schedulers, so the callback runs there whichever thread the
        // delegate called from.
        Observable.just(infoBean).compose(SchedulersUtil.INSTANCE.applySchedulers()).subscribe(new Consumer<UploadInfoBean>() {
            @Override
            public void accept(UploadInfoBean infoBean) throws Exception {
                //第一步先进行缓存
                if (AimyUpload.getInstance().getCache() != null) {
                    // On a cache hit this stores the same info again.
                    AimyUpload.getInstance().getCache().cacheUploadInfo(infoBean);
                }

                if (mUploadTaskCallBack != null) {
                    //如果是使用新路径已压缩过文件path，获取相关的压缩文件大小
                    long length = 0;
                    // When the info bean has a file path, that file's length is reported;
                    // otherwise the original file's length is used. The path passed to onSuccess
                    // is always the original filePath. For example, a 3 MB photo compressed to 400
                    // KB is reported under its original path with a size of 400 KB.
                    if (infoBean.getFilePath() != null) {
                        length = new File(infoBean.getFilePath()).length();
                    } else {
                        length = new File(filePath).length();
                    }
                    mUploadTaskCallBack.onSuccess(filePath, infoBean.getFilePathService(), length);
                    // onComplete follows every success and carries this task's own key.
                    mUploadTaskCallBack.onComplete(getTaskKey());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                //不用处理
            }
        });

    }

    /**
     * 上传进度
     *
     * @param key
     * @param percent
     */
    public void onProgress(final String key, final int percent) {
        // Only the hop onto the schedulers matters here; the emitted 0 is ignored.
        Observable.just(0).compose(SchedulersUtil.INSTANCE.applySchedulers())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (mUploadTaskCallBack != null) {
                            mUploadTaskCallBack.onProgress(key, percent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //不用处理
                    }
                });
    }

    /**
     * 上传失败回调
     *
     * @param filePath 上传的文件地址，为空表示发生未知异常
     * @param throwable
     */
    public void onError(final String filePath, final Throwable throwable) {
        Observable.just(throwable).compose(SchedulersUtil.INSTANCE.applySchedulers()).subscribe(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable1) throws Exception {
                if (mUploadTaskCallBack != null) {
                    mUploadTaskCallBack.onError(filePath, throwable1);
                    // An error is always followed by onComplete. GroupUploadTask ignores the
                    // onComplete and reacts only to onError.
                    mUploadTaskCallBack.onComplete(getTaskKey());
                    //拼装错误信息,记录报错日志
                    String msgDomain = mConfigBean != null && mConfigBean.getDomain() != null ? mConfigBean.getDomain() : "null";
                    String msgToken = mInfoBean != null && mInfoBean.getFileMd5() != null ? mInfoBean.getFileMd5() : "null";
                    String msgKey = mInfoBean != null && mInfoBean.getFileExt() != null ? mInfoBean.getFileExt() : "null";
                    String sb = "Domain:" + msgDomain +
                            ";key:" + msgToken +
                            msgKey;
                    ImportantLogManager.INSTANCE.addLog(sb, AimyUpload.LOG_IMPORTANT_TAG);
                }
            }
        });
    }


    /**
     * 取消任务
     */
    @Override
    public void cancel() {
        // The flag only stops the compression callback. Config loading is stopped through the
        // disposable, and uploading through the delegate.
        cancelled = true;
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
        }
        if (upLoadDelegate != null) {
            // The delegate comes from getInstance, so it is told which task to cancel.
            upLoadDelegate.cancel(this);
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

    public UploadTaskCallBack getUploadTaskCallBack() {
        return mUploadTaskCallBack;
    }

    public void setUploadTaskCallBack(UploadTaskCallBack uploadTaskCallBack) {
        mUploadTaskCallBack = uploadTaskCallBack;
    }
}
