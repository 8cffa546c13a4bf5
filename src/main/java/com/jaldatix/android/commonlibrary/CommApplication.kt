/*
 * Sets up the app's shared services by overriding the base application's initInMainProcess hook.
 * The hook runs the base setup first, then creates the app folders. After that it configures
 * upload, download, media playback, social login, statistics, real-time voice and toasts. Upload
 * and media read their directories from FilePathUtils. It ends by installing two global handlers:
 * a pretreatment lambda on StatusResourceObserver that shows request errors to the user, and the
 * important-log processor. Every builder takes its debug switch from BuildConfigApp.DEBUG.
 */
package com.jaldatix.android.commonlibrary

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.baselibrary.http.ssl.SSLManager
import com.jaldatix.android.baselibrary.widget.importantlog.ImportantLogManager
import com.jaldatix.android.baselibrary.widget.toast.AimyToastUtils
import com.jaldatix.android.commonlibrary.constants.StringConstants
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.jaldatix.android.commonlibrary.integration.ServerErrorHelper
import com.jaldatix.android.commonlibrary.integration.fileupload.AimyUploadCache
import com.jaldatix.android.commonlibrary.integration.fileupload.AimyUploadConfigLoader
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.weidgt.importantlog.ImportantLogProcess
import com.jaldatix.android.fileupload.AimyUpload
import com.jaldatix.android.media.AimyMedia
import com.jaldatix.android.sociallibrary.SocialApi
import com.blankj.utilcode.util.LogUtils

import io.objectbox.BoxStore
import io.objectbox.android.AndroidObjectBrowser

import java.net.SocketTimeoutException

import org.kodein.di.generic.instance

import retrofit2.HttpException

import zlc.season.rxdownload3.core.DownloadConfig
import zlc.season.rxdownload3.extension.ApkInstallExtension

open class CommApplication : BaseApplication() {

    private val boxStore: BoxStore by instance()

    override fun initInMainProcess() {
        // FilePathUtils.initAppFile is called before initUpload and initMedia, which take their
        // directories from FilePathUtils.
        super.initInMainProcess()
        // 初始化文件夹
        FilePathUtils.initAppFile(this)
        // 初始化文件上传
        initUpload()
        // 初始化文件下载
        initDownload()
        //初始化多媒体播放引擎
        initMedia()
        //初始化三方登录
        initAuth()
        //初始化日志埋点
        initStatisticsLog()
        //初始化实时语音
        initRTVoice()
        //初始化Toast
        initToast()
        //初始化网络请求异常处理前置操作
        initRequestExceptionPretreatment()
        //初始化日志处理
        initImportantLogProcess()
    }


    /**
     *
     * Tencent Auth 初始化
     *
     *
     */
    private fun initAuth() {
        SocialApi.socialApi().init(
            this,
            "YOUR_WX_APP_ID",
            StringConstants.PlatformId.QQ,
            "",
            ""
        )
    }

    /**
     * 初始化文件上传配置
     */
    private fun initUpload() {
        // Upload caching goes to the FilePathUtils upload dir. Config comes from
        // AimyUploadConfigLoader, upload info is kept in AimyUploadCache, and sockets use
        // SSLManager's factory. 200 is the compress max size, with no unit stated here.
        val aimyUploadBuilder: AimyUpload.Builder = AimyUpload.Builder.build().cacheDirPath(
            FilePathUtils.getUploadFileDir(this)
        ).debug(BuildConfigApp.DEBUG).uploadConfigLoader(AimyUploadConfigLoader()).uploadInfoCache(
            AimyUploadCache()
            ).SSLSocketFactory(SSLManager.createSSLSocketFactory()).setComporessMaxSize(200)
        AimyUpload.init(this, aimyUploadBuilder)
    }
    private fun initDownload(){
        // Downloads use no database and no notification, and probe files with HEAD requests. Range
        // size is 4L * 1000000 = 4,000,000 bytes (decimal, not 4 MiB), with max range 3 and at
        // most 5 missions. The APK install extension is added.
        val builder = DownloadConfig.Builder
            .create(this)
            .setDebug(BuildConfigApp.DEBUG)
            .enableDb(false)
            .enableNotification(false)
            .useHeadMethod(true)
            .setMaxRange(3)
            .setRangeDownloadSize(4L * 1000000)
            .setMaxMission(5)
            .enableService(true)
            .addExtension(ApkInstallExtension::class.java)
        DownloadConfig.init(builder)
    }

    private fun initMedia(){
        // isNeedCache(false, ...) turns media caching off while still naming the cache dir. The
        // max size 500 * 1024 * 1024 = 524,288,000 bytes still fits in an Int.
        val aimyMediaBuilder = AimyMedia.Builder(this).
        isDebug(BuildConfigApp.DEBUG).isNeedCache(false,FilePathUtils.getMediaCacheDir(this).absolutePath)
            .maxCacheSize(500 * 1024 * 1024)
        AimyMedia.init(aimyMediaBuilder)
    }

    /**
     * 初始化埋点
     */
    private fun initStatisticsLog() {
        StatisticsCenter.init(this)
    }


    /**
     * 初始化实时语音
     */
    private fun initRTVoice() {
        RTVoiceManager.init(this)
    }

    /**
     * debug模式使用
     */
    private fun initObjectDebug() {
        if (BuildConfigApp.DEBUG) {
            AndroidObjectBrowser(boxStore).start(this)
        }

    }

    /**
     *
     * 全局toast 初始化
     *
     */
    private fun initToast() {
        AimyToastUtils.make(this)
    }

    /**
     *
     * 网络请求异常处理前置操作
     *
     *
     */
    private fun initRequestExceptionPretreatment() {
        // The lambda returns the throwable handed back to StatusResourceObserver. HTTP errors and
        // socket timeouts show the same toast and come back unchanged. Any other non-API error is
        // only logged and also returned as is.
        StatusResourceObserver.exceptionPretreatment = { e: Throwable ->

            var returnE = e
            if (e is HttpException) {
                BaseApplication.INSTANCE.toast("啊哦，服务器抽搐了，请稍后重试~")
            } else if (e is SocketTimeoutException) {
                BaseApplication.INSTANCE.toast("啊哦，服务器抽搐了，请稍后重试~")
            } else if (e is ApiException) {
                //服务器统一异常
                ServerErrorHelper.showErrorMsg(e.code, e.msg)
                // ServerErrorHelper has already shown the message, so the copy keeps code and
                // fields but drops the message: ApiException(c, m, f) comes back as
                // ApiException(c, null, f).
                returnE = ApiException(e.code, null, e.fields)
            } else {
                LogUtils.e("未知错误", e)
            }
            returnE
        }
    }

    /**
     *
     * 重要信息处理
     *
     */
    private fun initImportantLogProcess(){
        // Replaces the global processor in ImportantLogManager with this module's
        // ImportantLogProcess.
        ImportantLogManager.importantLogProcess = ImportantLogProcess()
    }

}
