/*
 * Process-wide entry point for file uploads. init copies a Builder's settings into the lazily
 * created singleton, and the upload tasks later read the config loader, cache, temp directory, SSL
 * factory and debug flag back through its getters. init must run before any upload, because the
 * tasks call getConfigLoader() and use the result without a null check. The upload and stop
 * methods only forward to UploadManager.
 */
package com.jaldatix.android.fileupload;

import android.content.Context;

import com.jaldatix.android.fileupload.compression.CompressImageHelper;

import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class AimyUpload {

    /**
     * Log tag under which SingleUploadTask records upload failures in ImportantLogManager.
     */
    public static final String LOG_IMPORTANT_TAG = "FileUpload";
    //配置上传信息加载器
    private IUploadConfigLoader mConfigLoader;
    //当前上传任务缓存
    private IUploadCache mCache;
    //缓存地址
    private String tempDirPath;
    //SSLSocketFactory
    private SSLSocketFactory mSSLSocketFactory;
    //是否是debug模式
    private boolean debug;

    //获取AimyUpload实例
    public static AimyUpload getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //静态内部类单例
    private static class SingletonHolder {
        private static final AimyUpload INSTANCE = new AimyUpload();
    }

    private AimyUpload() {

    }

    /**
     * Overwrites every field on each call, so a second init replaces the earlier settings instead
     * of merging with them. A null cache or SSL factory from the builder is stored as null.
     */
    public static void init(Context context, Builder builder) {
        AimyUpload aimyUpload = getInstance();
        aimyUpload.mConfigLoader = builder.mConfigLoader;
        aimyUpload.mCache = builder.mCache;
        aimyUpload.tempDirPath = builder.tempDirPath;
        // Falls back to the app's cache directory when no cacheDirPath was given.
        if (aimyUpload.tempDirPath == null) {
            aimyUpload.tempDirPath = context.getCacheDir().getAbsolutePath();
        }
        aimyUpload.mSSLSocketFactory = builder.mSSLSocketFactory;
        aimyUpload.debug = builder.debug;
        // The compression limit is not kept on this object but pushed straight into the
        // CompressImageHelper singleton. It is 200 unless setComporessMaxSize was called.
        CompressImageHelper.getInstance().setMaxSize(builder.maxSize);
    }

    public IUploadConfigLoader getConfigLoader() {
        return mConfigLoader;
    }

    public IUploadCache getCache() {
        return mCache;
    }

    public String getTempDirPath() {
        return tempDirPath;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * 上传多个文件
     * 适用于业务层不关系是否上传成功，调用了即上传
     * 上传任务串行执行
     *
     * @param uId
     * @param fileList
     * @param params
     * @param skipError        上传任务时，出现错误，是否跳过继续上传
     * @param upLoadListener
     * @param isNeedCompressor
     * @param isSkipCache
     */
    public String uploadFiles(long uId, List<String> fileList, Map<String, String> params, IBaseUpLoadListener upLoadListener, boolean isNeedCompressor, boolean isSkipCache, boolean skipError) {
        // Parameter order differs from the Javadoc: skipError comes last, after isSkipCache, and
        // all of them are passed on unchanged.
        return UploadManager.getInstance().uploadFiles(uId, fileList, params, upLoadListener, isNeedCompressor, isSkipCache, skipError);
    }

    /**
     * 上传单个文件
     * 适用于业务层不关系是否上传成功，调用了即上传
     *
     * @param uId
     * @param filePath
     * @param params
     * @param upLoadListener
     * @param isNeedCompressor
     * @param isSkipCache
     * @return
     */
    public String uploadFile(long uId, String filePath, Map<String, String> params, IBaseUpLoadListener upLoadListener, boolean isNeedCompressor, boolean isSkipCache) {
        return UploadManager.getInstance().uploadFile(uId, filePath, params, upLoadListener, isNeedCompressor, isSkipCache);
    }

    /**
     * 停止所有上传任务
     */
    public void stopAllUpLoadTask() {
        UploadManager.getInstance().stopAllUpLoadTask();
    }

    /**
     * 停止上传任务
     *
     * @param taskKey
     */
    public void stopByTaskKey(String taskKey) {
        UploadManager.getInstance().stopByTaskKey(taskKey);
    }

    /**
     * 初始化参数 通过建造者模式提供对外参数
     */
    public static class Builder {
        //配置上传信息加载器
        IUploadConfigLoader mConfigLoader;
        //当前上传任务缓存
        IUploadCache mCache;
        //缓存地址
        String tempDirPath;
        //SSLSocketFactory
        SSLSocketFactory mSSLSocketFactory;
        //是否是debug模式
        boolean debug = false;
        //文件压缩最大值
        int maxSize = 200;

        /**
         * The private constructor forces creation through build(). The fields are package-private
         * so init can read them directly.
         */
        private Builder() {
        }

        /**
         * Despite its name, this returns a fresh, empty Builder. The settings take effect only
         * when the builder is passed to AimyUpload.init.
         */
        public static Builder build() {
            return new Builder();
        }

        /**
         * 配置上传信息加载器，主要请求的是上传组件的公共配置信息
         *
         * @param configLoader
         * @return
         */
        public Builder uploadConfigLoader(IUploadConfigLoader configLoader) {
            this.mConfigLoader = configLoader;
            return this;
        }

        /**
         * 配置上传信息缓存器，记录上传的文件上传状态，减少重复上传
         *
         * @param cache
         * @return
         */
        public Builder uploadInfoCache(IUploadCache cache) {
            // Without a cache, SingleUploadTask skips both the duplicate-upload lookup and the
            // storing of results.
            this.mCache = cache;
            return this;
        }

        /**
         * 配置缓存地址路径 ，不传，默认使用本地缓存路径
         *
         * @param cacheDirPath
         * @return
         */
        public Builder cacheDirPath(String cacheDirPath) {
            // Leaving this unset, or setting null, makes init use the context's cache directory.
            tempDirPath = cacheDirPath;
            return this;
        }

        /**
         * 配置上传使用的SSLSocketFactory
         *
         * @param sslSocketFactory
         */
        public Builder SSLSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.mSSLSocketFactory = sslSocketFactory;
            return this;
        }

        /**
         * 设置压缩最大文件
         *
         * @param maxSize
         * @return
         */
        public Builder setComporessMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

    }
}
