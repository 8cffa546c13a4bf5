/*
 * Uploads single files to Qiniu storage through one shared UploadManager and tracks each running
 * upload so it can time out or be cancelled. upLoadFile checks the task's beans, starts a
 * 180-second timer, records the task in two maps keyed by the task, and hands the file to the SDK
 * with progress and cancellation hooks. Cancelling sets the cancelled flag on the task's
 * UploadInfoBean, which the SDK reads through the cancellation signal, and disposes the task's
 * timer through the shared CompositeDisposable. On completion the task leaves both maps before its
 * success or error callback runs.
 */
package com.jaldatix.android.fileupload.upload;

import com.jaldatix.android.baselibrary.utils.SchedulersUtil;
import com.jaldatix.android.fileupload.AimyUpload;
import com.jaldatix.android.fileupload.SingleUploadTask;
import com.jaldatix.android.fileupload.UploadTask;
import com.jaldatix.android.fileupload.entity.UploadConfigBean;
import com.jaldatix.android.fileupload.entity.UploadInfoBean;
import com.blankj.utilcode.util.LogUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.Client;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONException;

public class Up2QiNiuDelegate implements IUpLoadDelegate {

    //七牛文件上传管理器
    private UploadManager mUpLoadManager;
    //任务集
    private HashMap<UploadTask, Disposable> mDisposableList = new HashMap<>(10);
    /**
     * Holds each running task's UploadInfoBean. The cancellation signal reads the flag on the bean
     * it captured, not this map, so removing an entry without setting the flag does not stop an
     * upload.
     */
    private HashMap<UploadTask, UploadInfoBean> mUpLoadList = new HashMap<>(10);
    /**
     * Owns every timeout timer, so one clear() disposes them all; per-task timers are also kept in
     * mDisposableList so they can be disposed one at a time.
     */
    private CompositeDisposable mTimerDisposable = new CompositeDisposable();

    /**
     * Private so that only the holder below creates an instance, and the upload manager is built
     * once for it.
     */
    private Up2QiNiuDelegate() {
        initUploadManager();
    }

    public static Up2QiNiuDelegate getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例模式
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the delegate and its
         * UploadManager are created then and never again.
         */
        private static final Up2QiNiuDelegate INSTANCE = new Up2QiNiuDelegate();
    }

    private void initUploadManager() {
        Recorder recorder = null;
        try {
            // The temp file is created only to learn the temp directory, where the recorder stores
            // chunk progress so an interrupted chunked upload can resume.
            File mTempFile = File.createTempFile("qiniu_xxxx", ".tmp");
            //设置缓存的文件目录
            String mDirPath = mTempFile.getParent();
            //创建缓存文件管理器
            recorder = new FileRecorder(mDirPath);
        } catch (Exception e) {
            // On failure recorder stays null and the configuration below is built with a null
            // recorder.
            e.printStackTrace();
        }

        // Record key is the upload key, "_._", then the reversed absolute path, e.g. key "a.png"
        // with file "/x/y" gives "a.png_._y/x/".
        KeyGenerator keyGenerator = (key, file) -> String.format("%s_._%s", key,
                //reverses the file's absolute path
                new StringBuffer(file.getAbsolutePath()).reverse());

        // Files larger than the 1 MiB threshold go up in 512 KiB chunks, so a 3 MiB file is sent
        // as 6 chunks; smaller files go in one request.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  //启用分片上传阀值
                .connectTimeout(25)             // 链接超时
                .useHttps(true)                //是否使用https上传域名
                .responseTimeout(25)            // 服务器响应超时
                .recorder(recorder, keyGenerator)           // recorder分片上传时，已上传片记录器，keyGen分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .zone(FixedZone.zone2)        // 设置区域，指定不同区域的上传域名、备份域名、备份IP。
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        mUpLoadManager = new UploadManager(config);
    }

    /**
     * Setting each flag makes the SDK abort those uploads at its next cancellation check.
     */
    public void cancelAllUpLoad() {
        for (UploadInfoBean bean : mUpLoadList.values()) {
            bean.setCancelled(true);
        }
        mUpLoadList.clear();
        mDisposableList.clear();
        // Disposes all timers, including those whose map entries were just cleared, so no timeout
        // fires for a cancelled task.
        closeTimer();
    }

    /**
     * Used for user cancels and timeouts: flags the bean so the SDK stops, then stops the task's
     * timer. Unknown tasks are ignored.
     */
    public void cancelUploadTask(UploadTask task) {
        if (mUpLoadList.containsKey(task)) {
            mUpLoadList.get(task).setCancelled(true);
            mUpLoadList.remove(task);
        }
        if (mDisposableList.containsKey(task)) {
            // CompositeDisposable.remove also disposes the timer when it is in the container, so
            // the timeout will not fire.
            mTimerDisposable.remove(mDisposableList.get(task));
            mDisposableList.remove(task);
        }
    }

    /**
     * Same cleanup as cancelUploadTask but leaves the cancelled flag alone, since it runs after
     * the SDK has already finished.
     */
    private void removeUploadTask(UploadTask task) {
        if (mUpLoadList.containsKey(task)) {
            mUpLoadList.remove(task);
        }
        if (mDisposableList.containsKey(task)) {
            mTimerDisposable.remove(mDisposableList.get(task));
            mDisposableList.remove(task);
        }
    }

    private void closeTimer() {
        if (mTimerDisposable.size() > 0) {
            mTimerDisposable.clear();
        }
    }

    @Override
    public void upLoadFile(SingleUploadTask uploadTask) {
        UploadInfoBean infoBean = uploadTask.getInfoBean();
        // Each missing piece is reported through onError and nothing is started; the first check
        // passes a null path because there is no bean to read it from.
        if (infoBean == null) {
            uploadTask.onError(null, new NullPointerException("UploadInfoBean is null"));
            return;
        }
        if (uploadTask.getUploadTaskCallBack() == null) {
            uploadTask.onError(infoBean.getRawFilePath(), new NullPointerException("TaskCallBack is null"));
            return;
        }
        UploadConfigBean configBean = uploadTask.getConfigBean();
        if (configBean == null) {
            uploadTask.onError(infoBean.getRawFilePath(), new NullPointerException("UploadConfigBean is null"));
            return;
        }
        //上传文件
        UpProgressHandler mUpProgressHandler = (key, percent) -> {
            // The SDK reports a fraction from 0 to 1; the cast truncates, so 0.456 becomes 45.
            int progress = (int) (percent * 100);
            uploadTask.onProgress(infoBean.getRawFilePath(), progress);
        };
        //当前任务取消
        UpCancellationSignal mUpCancellationSignal = infoBean::isCancelled;
        // If the SDK has not completed within 180 seconds, the task gets an error and is
        // cancelled, which also removes it from both maps.
        Disposable disposable = Observable.timer(180, TimeUnit.SECONDS).
                compose(SchedulersUtil.INSTANCE.applySchedulers()).subscribe(
                aLong -> {
                    LogUtils.e("七牛上传超时");
                    uploadTask.onError(infoBean.getRawFilePath(), new Exception("七牛上传超时"));
                    cancelUploadTask(uploadTask);
                });
        // An entry that already exists is kept, so a task keeps its first bean and timer.
        if (!mUpLoadList.containsKey(uploadTask)) {
            mUpLoadList.put(uploadTask, infoBean);
        }

        if (!mDisposableList.containsKey(uploadTask)) {
            mDisposableList.put(uploadTask, disposable);
        }
        mTimerDisposable.add(disposable);


        UpCompletionHandler mUpCompletionHandler = (key, info, response) -> {
            // Runs first so the timeout timer is disposed before the callbacks and cannot report a
            // second result.
            removeUploadTask(uploadTask);
            if (info.isOK()) {
                try {
                    String hash = (String) response.get("hash");
                    String keys = (String) response.get("key");
                    // Tabs and newlines are stripped from the returned key before it is used in
                    // the URL.
                    keys = keys.replace("\t", "");
                    keys = keys.replace("\n", "");
                    // Domain "d" and key "ab12.jpg" give the stored path "d/ab12.jpg".
                    String serverPath = String.format("%s/%s", configBean.getDomain(), keys);
                    infoBean.setFilePathService(serverPath);
                    uploadTask.onSuccess(infoBean);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    uploadTask.onError(infoBean.getRawFilePath(), e1);
                }
            } else {
                // Uses the SDK's error text when there is one, otherwise a generic message.
                if (info.error != null) {
                    uploadTask.onError(infoBean.getRawFilePath(), new Exception(info.error));
                } else {
                    uploadTask.onError(infoBean.getRawFilePath(), new Exception("七牛上传失败，原因未知"));
                }

            }
        };
        // No extra parameters or mime type, CRC checking on, plus the progress and cancellation
        // hooks above.
        UploadOptions uploadoptions = new UploadOptions(null, null, true,
                mUpProgressHandler, mUpCancellationSignal);
        // In debug builds, reflection reaches the SDK's private OkHttpClient and replaces its
        // socket factory, certificate chain cleaner and hostname verifier. The manager is shared,
        // so the change applies to every later upload, and it is repeated on each call. If a field
        // is not found, the error is only logged and the upload continues with the client as it
        // was.
        if (AimyUpload.getInstance().isDebug()) {
            try {
                //区分环境
                Field field1 = mUpLoadManager.getClass().getDeclaredField("client");
                field1.setAccessible(true);
                Client clientQN = (Client) field1.get(mUpLoadManager);
                Field field2 = clientQN.getClass().getDeclaredField("httpClient");
                field2.setAccessible(true);
                OkHttpClient okhttpClient = (OkHttpClient) field2.get(clientQN);
                Field field3 = okhttpClient.getClass().getDeclaredField("sslSocketFactory");
                Field field4 = okhttpClient.getClass().getDeclaredField("certificateChainCleaner");
                Field field5 = okhttpClient.getClass().getDeclaredField("hostnameVerifier");
                field3.setAccessible(true);
                field4.setAccessible(true);
                field5.setAccessible(true);
                SSLSocketFactory sslSocketFactory = AimyUpload.getInstance().getSSLSocketFactory();
                //证书的域名校验
                HostnameVerifier hostname = OkHostnameVerifier.INSTANCE;
                field3.set(okhttpClient, sslSocketFactory);
                // The chain cleaner is rebuilt from the same socket factory so it matches the
                // replaced factory.
                field4.set(okhttpClient, Platform.get().buildCertificateChainCleaner(sslSocketFactory));
                field5.set(okhttpClient, hostname);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("反射修改debug包SSL认证失败");
            }
        }
        // The storage key is the file's MD5 plus extension, e.g. MD5 "ab12" and extension "jpg"
        // give "ab12.jpg", so identical content maps to one key.
        mUpLoadManager.put(
                //上传文件的路径
                infoBean.getFilePath(),
                //上传文件名
                String.format("%s.%s", infoBean.getFileMd5(), infoBean.getFileExt()),
                //七牛上传Token
                configBean.getUpToken(),
                //上传成功或者失败回调监听
                mUpCompletionHandler,
                //上传的一些配置参数,包含进度回调等
                uploadoptions);
    }

    @Override
    public void cancel(UploadTask task) {
        cancelUploadTask(task);
    }
}
