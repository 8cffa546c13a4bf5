/*
 * Uploads the local media of the pending feed held in FeedReleaseGlobal.paramsBean, then submits
 * the feed through FeedRepository and reports the result back through FeedReleaseGlobal.
 * onHandleIntent checks the media kinds in order: pictures, then video, then audio. Only the first
 * non-empty kind is uploaded, and releaseFeed runs from that upload's success callback. Upload and
 * release errors both end in releaseFailure, which posts a failure result. The Kodein container
 * extends the application's container and adds the feed data source and repository as singletons.
 */
package com.jaldatix.android.commonlibrary.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.jaldatix.android.fileupload.AimyUpload
import com.jaldatix.android.fileupload.IBaseUpLoadListener
import com.blankj.utilcode.util.LogUtils
import java.io.File
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * feed 发布、上传
 */
class FeedReleaseService : IntentService("FeedCreateService"), KodeinAware {

    /**
     * The container is built lazily, so these bindings resolve the first time feedRepository is
     * used. The remote data source takes its IRepositoryManager from the application container.
     */
    override val kodein = Kodein.lazy {
        extend(BaseApplication.INSTANCE.kodein)
        bind<FeedRemoteDataSource>() with singleton { FeedRemoteDataSource(instance<IRepositoryManager>()) }
        bind<FeedRepository>() with singleton { FeedRepository(instance<FeedRemoteDataSource>()) }
    }

    private val feedRepository by instance<FeedRepository>()

    /**
     * Nothing happens when paramsBean is null, and the intent itself is never read. Each media
     * branch returns after starting its upload, so the feed is then released only from that
     * upload's callbacks.
     */
    override fun onHandleIntent(intent: Intent?) {
        FeedReleaseGlobal.paramsBean?.let { paramsBean ->
            paramsBean.picBeanList?.let {
                if (it.isNotEmpty()) {
                    // The local paths are also the keys used to match upload results back to each
                    // picture.
                    val filePathList = arrayListOf<String>()
                    for (picBean in it) {
                        filePathList.add(picBean.url)
                    }
                    //上传帖子中的图片
                    uploadFiles(filePathList, { urlMap, sizeMap ->
                        for (picBean in it) {
                            // Example: a result of 2048 bytes for a path gives size 2.0
                            // (kilobytes). A path missing from the results gets an empty url and
                            // size 0.
                            val key = picBean.url
                            val value = urlMap[key]
                            picBean.url = value ?: ""
                            val size = sizeMap[key]
                            picBean.size = (size ?: 0L) / 1024f
                        }
                        releaseFeed()
                    }, {
                        releaseFailure()
                    })
                    return
                }
            }
            paramsBean.videoUrl?.let {
                // A blank video path falls through to the audio check.
                if (!it.isBlank()) {
                    //上传对应的视频
                    uploadFile(it, { uploadPath, url, _ ->
                        if (uploadPath == it) {
                            paramsBean.videoUrl = url
                            releaseFeed()
                        }
                    }, {
                        releaseFailure()
                    })
                    return
                }
            }
            paramsBean.audioUrl?.let {
                if (!it.isBlank()) {
                    //上传贴子中的音乐
                    uploadFile(it, { uploadPath, url, _ ->
                        if (uploadPath == it) {
                            paramsBean.audioUrl = url
                            releaseFeed()
                        }
                    }, {
                        releaseFailure()
                    })
                    return
                }
            }
            // Reached when there is no media or every entry is empty or blank; the feed is
            // released unchanged.
            releaseFeed()
        }
    }

    /**
     * A path starting with "http" counts as already uploaded and is returned unchanged with size
     * 0. A missing local file fails at once without calling the uploader. The user id falls back
     * to 0 when userBean is null.
     */
    private fun uploadFile(filePath: String, success: (String?, String?, Long) -> Unit, failure: () -> Unit) {
        if (filePath.startsWith("http")) {
            success(filePath, filePath, 0)
        } else {
            val file = File(filePath)
            if (!file.exists()) {
                failure()
                return
            }
            val params = HashMap<String, String>()
            // Single-file uploads use bucket type "1", while the picture batch uses "2".
            params["bucketType"] = "1"
            AimyUpload.getInstance().uploadFile(UserManager.getInstance().userBean?.userId ?: 0L, filePath, params, object : IBaseUpLoadListener {
                override fun onUpLoadSuccess(filePath: String?, url: String?, fileSize: Long) {
                    success(filePath, url, fileSize)
                }

                override fun onUpLoadFailed(filePath: String?, throwable: Throwable?) {
                    if (throwable != null) {
                        LogUtils.e("发布文件上传失败:$throwable")
                    }
                    failure()
                }
            }, false, false)
        }
    }

    /**
     * Results are collected per path. success fires only in onComplete, and only when no file
     * failed. failure is called once for each file that fails.
     */
    private fun uploadFiles(files: List<String>, success: (Map<String, String>, Map<String, Long>) -> Unit, failure: () -> Unit) {
        val params = HashMap<String, String>()
        params["bucketType"] = "2"
        val resultUrlMap = mutableMapOf<String, String>()
        val resultSizeMap = mutableMapOf<String, Long>()
        // Any failed file sets this flag, so onComplete skips the success callback.
        var isError = false
        AimyUpload.getInstance().uploadFiles(UserManager.getInstance().userBean?.userId ?: 0L, files, params, object : IBaseUpLoadListener {
            override fun onUpLoadSuccess(filePath: String, url: String, fileSize: Long) {
                resultUrlMap[filePath] = url
                resultSizeMap[filePath] = fileSize
            }

            override fun onUpLoadFailed(filePath: String?, throwable: Throwable?) {
                if (throwable != null) {
                    LogUtils.e("发布文件上传失败:$throwable")
                }
                isError = true
                failure()
            }

            override fun onComplete() {
                if (!isError) {
                    success(resultUrlMap, resultSizeMap)
                }
            }
        }, true, false, false)
    }

    /**
     * On success, the result returned by release (which shadows the outer it) is posted as
     * FeedReleaseSuccess. The cached draft is then cleared, and a statistics event is built from
     * the returned feed. Picture URLs are serialized to JSON and are null when picUrls is null.
     * Any error posts the failure result instead.
     */
    internal fun releaseFeed() {
        FeedReleaseGlobal.paramsBean?.let {
            feedRepository.release(it)
                    .subscribe({
                        LogUtils.e("Feed发布 FeedReleaseService  成功")
                        FeedReleaseGlobal.setValue(FeedReleaseGlobal.FeedReleaseResult.FeedReleaseSuccess(it))
                        FeedReleaseGlobal.clearCache()

                        val picUrls = it.picUrls?.let {
                            GsonUtil.gsonString(it)
                        }
                        //feed 发布成功埋点
                        StatisticsCenter.putEvent(StatisticsEvent.FeedReleaseEvent(
                                it.id.toString(),
                                it.topicId?.toString(),
                                it.topic?.name,
                                CityUtils.getCityNameByCode(it.cityCode),
                                it.type?.toString(),
                                it.feedContent,
                                picUrls,
                                it.audio?.url,
                                it.audio?.duration?.toString(),
                                it.video?.url,
                                it.video?.duration?.toString()
                        ))
                    }, {
                        releaseFailure()
                    })

        }
    }

    /**
     * Unlike the success path, this leaves the cached draft in place.
     */
    private fun releaseFailure() {
        FeedReleaseGlobal.setValue(FeedReleaseGlobal.FeedReleaseResult.FeedReleaseFailure)
    }

    companion object {

        /**
         * FeedReleaseGlobal.paramsBean must be set before this call, because onHandleIntent reads
         * the draft from there and not from intent extras.
         */
        fun startService(context: Context) {
            val service = Intent(context, FeedReleaseService::class.java)
            context.startService(service)
        }
    }
}
