/*
 * Uploads single files to object storage through the Alibaba OSS SDK and reports progress, success
 * and failure back to the task. One shared instance tracks each running task in two maps: the SDK
 * transfer handle, and a 30-second stall timer also held in a CompositeDisposable. upLoadFile
 * validates its inputs, builds or refreshes one shared client, and chooses a simple put for small
 * files or a resumable upload with an on-disk record, then registers the transfer and its timer.
 * Progress re-arms the timer, and success, failure, timeout or cancel remove the task's entries.
 */
package com.jaldatix.android.fileupload.upload;

import com.jaldatix.android.baselibrary.utils.SchedulersUtil;
import com.jaldatix.android.fileupload.AimyUpload;
import com.jaldatix.android.fileupload.SingleUploadTask;
import com.jaldatix.android.fileupload.UploadTask;
import com.jaldatix.android.fileupload.entity.UploadConfigBean;
import com.jaldatix.android.fileupload.entity.UploadInfoBean;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class Up2ALiDelegate implements IUpLoadDelegate {


    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final Up2ALiDelegate INSTANCE = new Up2ALiDelegate();
    }

    public static Up2ALiDelegate getInstance() {
        return Up2ALiDelegate.SingletonHolder.INSTANCE;
    }

    /**
     * Substring looked for in client error messages; when found, the resumable record directory is
     * wiped so the next attempt starts over.
     */
    private final String ERROR_TIPS = "is inconsistent with before";

    /**
     * Built on the first upload and reused for all later ones; see getOSS.
     */
    private OSS mOSS;


    /**
     * Forwards progress to the task. Then, only if a timer is already recorded for it, it disposes
     * that timer (CompositeDisposable.remove disposes) and starts a fresh 30-second one, so a
     * transfer that keeps reporting does not time out.
     */
    private void upProgress(int progress, String key, SingleUploadTask uploadTask) {
        uploadTask.onProgress(key, progress);
        Disposable old = mDisposableList.get(uploadTask);
        if (old != null) {
            //有进度，重新计时
            mTimerDisposable.remove(old);
            Disposable disposable = startTimeout(uploadTask);
            mDisposableList.put(uploadTask, disposable);
            mTimerDisposable.add(disposable);
        }
    }

    /**
     * The returned Disposable is not tracked here; callers store it in mDisposableList and
     * mTimerDisposable so that removal later disposes it.
     */
    private Disposable startTimeout(SingleUploadTask uploadTask) {
        return Observable.timer(30, TimeUnit.SECONDS)
                .compose(SchedulersUtil.INSTANCE.applySchedulers())
                .subscribe(aLong -> {
                    // Fires after 30 s without progress. A file still stalled then is
                    // reported as failed and its transfer cancelled.
                    LogUtils.e("上传超时");
                    uploadTask.onError(uploadTask.getInfoBean().getRawFilePath(),  new Exception("上传超时"));
                    cancelUploadTask(uploadTask);
                });
    }


    /**
     * Transfer handle per running task, used to cancel it; entries leave on success, failure,
     * cancel or timeout.
     */
    private HashMap<UploadTask, OSSAsyncTask> mUpList;
    /**
     * Owns every live timer, so cancelAllUpLoad can dispose them together through clear.
     */
    private CompositeDisposable mTimerDisposable;
    /**
     * Maps each task to its current timer, so that one timer alone can be disposed when the task
     * ends or makes progress.
     */
    private HashMap<UploadTask, Disposable> mDisposableList;

    private Up2ALiDelegate() {
        mUpList = new HashMap<>(10);
        mTimerDisposable = new CompositeDisposable();
        mDisposableList = new HashMap<>(10);
    }

    /**
     * Bookkeeping is removed before onError, which also disposes the timeout timer. onError gets
     * serviceException, or clientException for a client-side failure.
     */
    private void upFailed(ClientException clientException, ServiceException serviceException, SingleUploadTask uploadTask) {

        removeTask(uploadTask);
        if (clientException != null) {
            // A message is needed both for the log and for the record check below; a client
            // exception without a message is only passed on.
            if (clientException.getMessage() != null) {
                clientException.printStackTrace();
                LogUtils.e(" 上传失败原因:" + clientException.getMessage() + "文件：" +
                        uploadTask.getInfoBean().getFilePath() + " 回调线程是否在主线程：" + ThreadUtils.isMainThread());
                if (clientException.getMessage().contains(ERROR_TIPS)) {
                    //可能有上次的记录 ,清除上次所有的上传记录
                    cleanUpRecord();
                }
            }
        }

        // Service errors are only logged field by field here; when present they take precedence
        // over the client exception in the error passed to the task.
        if (serviceException != null) {
            LogUtils.e(" ,上传失败文件：" + uploadTask.getInfoBean().getFilePath());
            LogUtils.e(" ErrorCode" + serviceException.getErrorCode());
            LogUtils.e(" RequestId" + serviceException.getRequestId());
            LogUtils.e(" HostId" + serviceException.getHostId());
            LogUtils.e(" RawMessage" + serviceException.getRawMessage());
        }


        // 上传失败

        uploadTask.onError(uploadTask.getInfoBean().getRawFilePath(), serviceException != null ? serviceException : clientException);
    }

    /**
     * 上传成功回调
     *
     * @param uploadTask
     */
    private void upFileSuccess(SingleUploadTask uploadTask, String eTag, String requestId) {
        LogUtils.i( " mTag：" + eTag);
        LogUtils.i( " RequestId：" + requestId
        );
        // Removing the bookkeeping first disposes the stall timer, so the timer cannot fire an
        // error after success is reported.
        removeTask(uploadTask);
        //文件服务器路径
        String serverPath = String.format("%s/%s", uploadTask.getConfigBean().getDomain(),

                uploadTask.getInfoBean().getFileMd5());
        // Path is domain/md5, e.g. domain D and MD5 M give D/M, matching the object key the
        // request used.
        uploadTask.getInfoBean().setFilePathService(serverPath);
        uploadTask.onSuccess(uploadTask.getInfoBean());
    }

    /**
     * 取消指定上传任务
     *
     * @param uploadTask
     */
    public void cancelUploadTask(UploadTask uploadTask) {
        // An unknown or already finished task is skipped; the SDK handle is cancelled only if it
        // is not cancelled yet.
        if (mUpList.containsKey(uploadTask)) {
            //取消
            OSSAsyncTask<ResumableUploadResult> task = mUpList.get(uploadTask);
            if (!task.isCanceled()) {
                task.cancel();
            }
            mUpList.remove(uploadTask);
        }
        // Removing from the composite disposes the timer, so a cancelled task gets no later
        // timeout error.
        if (mDisposableList.containsKey(uploadTask)) {
            //中断上传超时任务
            mTimerDisposable.remove(mDisposableList.get(uploadTask));
            mDisposableList.remove(uploadTask);
        }
    }

    /**
     * 取消全部上传
     */
    public void cancelAllUpLoad() {
        // Cancels every transfer, drops both maps and disposes every timer; clear, unlike dispose,
        // keeps the composite open so new uploads still work.
        for (OSSAsyncTask<ResumableUploadResult> task : mUpList.values()) {
            if (!task.isCanceled()) {
                task.cancel();
            }
        }
        mUpList.clear();
        mDisposableList.clear();
        closeTimer();
    }

    /**
     * Same bookkeeping removal as cancelUploadTask, but it leaves the transfer alone, for tasks
     * whose transfer has already ended.
     */
    private void removeTask(UploadTask uploadTask) {
        if (mUpList.containsKey(uploadTask)) {
            //移除
            mUpList.remove(uploadTask);
        }
        if (mDisposableList.containsKey(uploadTask)) {
            //移除上传超时
            mTimerDisposable.remove(mDisposableList.get(uploadTask));
            mDisposableList.remove(uploadTask);
        }
    }

    private void closeTimer() {
        if (mTimerDisposable.size() > 0) {
            mTimerDisposable.clear();
        }
    }


    /**
     * 获取ALiOss上传缓存文件夹
     *
     * @return 缓存文件夹
     */
    private String getAliUploadCacheDirPath() {
        // Record directory for resumable uploads, under the upload library's temp directory; the
        // SDK keeps per-upload progress records here so a later request for the same file can
        // resume.
        return AimyUpload.getInstance().getTempDirPath() + File.separator + "aLiUpload";
    }

    /**
     * 清除上次的上传记录
     */
    private void cleanUpRecord() {
        // Deletes the contents but not the directory itself, so later resumable requests still
        // have their record directory.
        FileUtils.deleteAllInDir(getAliUploadCacheDirPath());
    }

    /**
     * 设置MetaData
     */
    private ObjectMetadata getContentType() {
        // Attached only to resumable requests; simple puts of small files go without this metadata
        // and ACL header.
        ObjectMetadata metadata = new ObjectMetadata();
        // 设置自定义标签。
        metadata.addUserMetadata("x-oss-meta-name1", "cyvadex");
        metadata.setHeader("x-oss-object-acl", "public-read");
        return metadata;
    }

    /**
     * 上传
     */
    @Override
    public void upLoadFile(SingleUploadTask uploadTask) {
        //空判断
        if (null == uploadTask.getUploadTaskCallBack()) {
            uploadTask.onError(uploadTask.getInfoBean().getRawFilePath(),
                    new NullPointerException("TaskCallBack is null"));
            return;
        }
        // Each missing input ends the call with an error callback, and no transfer or timer is
        // registered.
        UploadInfoBean infoBean = uploadTask.getInfoBean();
        if (null == infoBean) {
            uploadTask.onError(null, new NullPointerException("UploadInfoBean is null"));
            return;
        }

        UploadConfigBean configBean = uploadTask.getConfigBean();
        if(null == configBean){
            uploadTask.onError(uploadTask.getInfoBean().getRawFilePath(),
                    new NullPointerException("UploadConfigBean is null"));
            return;
        }

        UploadConfigBean.ALiOssTokenBean aLiOssTokenBean = configBean.getAliCredentialsDto();
        if(null == aLiOssTokenBean){
            uploadTask.onError(uploadTask.getInfoBean().getRawFilePath(),
                    new NullPointerException("UploadConfigBean ALiOssTokenBean is null"));
            return;
        }

        //缓存目录
        String recordDirectory = getAliUploadCacheDirPath();
        //创建目录
        FileUtils.createOrExistsDir(recordDirectory);

        //文件大小
        long fileLength = FileUtils.getFileLength(infoBean.getFilePath());
        OSSAsyncTask task;
        OSS ossAli = getOSS(aLiOssTokenBean.getAccessKeyId(),
                aLiOssTokenBean.getAccessKeySecret(),
                aLiOssTokenBean.getSecurityToken(),
                aLiOssTokenBean.getEndpoint());
        // Threshold is 102400 bytes: a file of exactly 102400 bytes takes the simple put, and one
        // of 102401 bytes the resumable path.
        if (fileLength <= 100 * 1024) {
            // 文件大小≤100K 简单上传
            PutObjectRequest put = new PutObjectRequest(
                    uploadTask.getConfigBean().getBucketName(), infoBean.getFileMd5(), infoBean.getFilePath());
            // 异步上传时可以设置进度回调
            put.setProgressCallback((request1, currentSize, totalSize) -> {
                // Whole percent, truncated: e.g. 51200 of 204800 bytes gives 0.25 and thus 25; the
                // cast to double keeps integer division from yielding 0.
                int progress = (int) (((double) currentSize / totalSize) * 100);
                upProgress(progress, infoBean.getRawFilePath(), uploadTask);
            });
            // The object key is the file MD5, so content, not file name, decides where the file is
            // stored.
            task = ossAli.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    upFileSuccess(uploadTask, result.getETag(), result.getRequestId());
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                      ServiceException serviceException) {
                    upFailed(clientExcepion, serviceException, uploadTask);
                }
            });
        } else {
            LogUtils.e("fileSize:" + fileLength);
            // 文件大小>100K 断点续传
            ResumableUploadRequest request = new ResumableUploadRequest(
                    configBean.getBucketName(), infoBean.getFileMd5(), infoBean.getFilePath(),
                    recordDirectory);
            // 取消上传时不删除已上传的记录，以便续传
            request.setDeleteUploadOnCancelling(false);
            ObjectMetadata mObjectMetadata = getContentType();
            request.setMetadata(mObjectMetadata);

            // 设置上传过程回调
            request.setProgressCallback((request1, currentSize, totalSize) -> {
                int progress = (int) (((double) currentSize / totalSize) * 100);
                upProgress(progress, infoBean.getRawFilePath(), uploadTask);
            });
            // The request carries the record directory, so a cancelled or failed transfer can
            // continue from its last finished part on a later call.
            task = ossAli.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    upFileSuccess(uploadTask, result.getETag(), result.getRequestId());
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion,
                                      ServiceException serviceException) {
                    upFailed(clientExcepion, serviceException, uploadTask);
                }
            });
        }
        //上传超时
        Disposable disposable = startTimeout(uploadTask);

        // Entries are inserted only for a task not already tracked, while the timer joins the
        // composite regardless; progress callbacks that arrive before this point find no timer to
        // re-arm.
        if(!mDisposableList.containsKey(uploadTask)){
            mDisposableList.put(uploadTask,disposable);
        }

        if (!mUpList.containsKey(uploadTask)) {
            mUpList.put(uploadTask, task);
        }
        mTimerDisposable.add(disposable);
    }


    /**
     * Delegates to cancelUploadTask: the transfer is cancelled and its timer disposed without any
     * error callback.
     */
    @Override
    public void cancel(UploadTask task) {
        cancelUploadTask(task);
    }

    /**
     * 生成OSS客户端
     *
     * @param accessKeyId     ID
     * @param secretKeyId     密钥
     * @param securityToken   安全令牌
     * @param endPoint        endPoint
     */
    private OSS getOSS(String accessKeyId, String secretKeyId,
                       String securityToken, String endPoint) {
        // The client is built once with the first call's endpoint and 15-second connect and socket
        // timeouts; later calls keep that endpoint and configuration and only swap in new STS
        // credentials.
        if (mOSS == null) {
            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15000);
            conf.setSocketTimeout(15000); // socket超时
            conf.setMaxConcurrentRequest(9); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog();
            mOSS = new OSSClient(Utils.getApp(), endPoint, credentialProvider, conf);
            return mOSS;
        } else {
            mOSS.updateCredentialProvider(new OSSStsTokenCredentialProvider(accessKeyId, secretKeyId, securityToken));
            return mOSS;
        }
    }
}
