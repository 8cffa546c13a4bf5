/*
 * Runs video jobs for an Activity: adding key frames, clipping and compressing through
 * FfmpegVideoProcessUtil with the shared ffmpegTool, extracting frames on a thread pool, and
 * adding key frames or clipping through an Mp4Composer. Each ffmpeg job runs an Observable whose
 * map step emits either the result path or the source path, and the subscriber treats getting the
 * source path back as failure. Each job type keeps one Disposable, and starting that job again
 * disposes the previous one. If the result file already exists it is reused without processing.
 * onStop disposes all jobs, shuts down the executor and cancels the composer, so frame loading
 * cannot be started again afterwards.
 */
package com.jaldatix.android.commonlibrary.view.video.clip

import android.app.Activity

import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.mp4compose.composer.Mp4Composer
import com.blankj.utilcode.util.LogUtils
import com.esay.ffmtool.FfmpegTool

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * 视频处理工具类
 * 该类依赖 FfmpegTool 和 Mp4Composer 两者视频处理
 */
class VideoProcessHelper(val activity: Activity) {
    /**
     * Shared by the three ffmpeg jobs and by loadVideoFrames, so they all use the same tool and
     * its single image-decoding listener.
     */
    private var ffmpegTool: FfmpegTool = FfmpegTool.getInstance(activity) // ffmpeg工具类
    private var addKeyFramesDisposable: Disposable? = null
    private var clipVideoDisposable: Disposable? = null
    private var compressVideoDisposable: Disposable? = null
    /**
     * Holds only the most recent composer; each mp4Composer call replaces it, and onStop cancels
     * it.
     */
    private var mp4Composer: Mp4Composer? = null
    /**
     * Used only by loadVideoFrames. It is shut down in onStop and never recreated, so later
     * submissions are rejected.
     */
    private var executorService: ScheduledExecutorService = Executors.newScheduledThreadPool(3)

    /**
     * 为源视频添加关键帧
     * @param srcVideoPath 源视频
     * @param iFrameInterval I帧间隔
     */
    fun addKeyFrames(
        srcVideoPath: String,
        resultVideoPath: String,
        iFrameInterval: Int,
        success: (resultVideoPath: String) -> Unit,
        failed: () -> Unit
    ) {
        if (!File(srcVideoPath).exists()) {
            LogUtils.e("要增加关键帧的源视频不存在")
            failed()
            return
        }
        // Dropping the earlier subscription means a previous key-frame request can no longer call
        // success or failed after a new one starts.
        if (null != addKeyFramesDisposable && !addKeyFramesDisposable!!.isDisposed) {
            addKeyFramesDisposable!!.dispose()
        }
        val startTime = System.currentTimeMillis()
        addKeyFramesDisposable = Observable.just(srcVideoPath)
            .map {
                var path = srcVideoPath
                // An existing result file is treated as already done, and ffmpeg is not run.
                if (!File(resultVideoPath).exists()) {
                    val succ = FfmpegVideoProcessUtil.addIFrames(
                        ffmpegTool,
                        srcVideoPath,
                        resultVideoPath,
                        iFrameInterval
                    )
                    // When addIFrames returns false, path stays equal to srcVideoPath, and the
                    // subscriber reads that as failure.
                    if (succ) {
                        path = resultVideoPath
                    }
                } else {
                    path = resultVideoPath
                }
                path
            }
            .compose(SchedulersUtil.applySchedulers())
            .subscribe({
                // The source path works as the failure marker. For example, with src "a.mp4" and a
                // failing addIFrames, "a.mp4" is emitted and failed() runs. If resultVideoPath
                // equals srcVideoPath, the file exists, the same path comes back and it also
                // counts as failure.
                if (it == srcVideoPath) {
                    failed()
                    return@subscribe
                }
                // Integer division gives whole seconds: 2500 ms logs 2.
                LogUtils.e("视频增加帧完成 耗时：" + (System.currentTimeMillis() - startTime) / 1000)
                success(it)
            }, { failed() })
    }

    /**
     * 裁剪视频
     * @param srcVideoPath 源视频地址
     * @param resultVideoPath 裁剪后的视频应该保存的地址
     * @param success 裁剪成功回调
     * @param failed 裁剪失败回调
     */
    fun clipVideo(
        srcVideoPath: String,
        resultVideoPath: String,
        start: Long,
        end: Long,
        success: (resultVideoPath: String) -> Unit,
        failed: () -> Unit
    ) {
        if (!File(srcVideoPath).exists()) {
            failed()
            LogUtils.e("要裁剪的源视频不存在")
            return
        }
        // Same replacement rule as addKeyFrames, applied to the clip job. start and end go
        // unchanged to FfmpegVideoProcessUtil.clipVideo.
        if (null != clipVideoDisposable && !clipVideoDisposable!!.isDisposed) {
            clipVideoDisposable!!.dispose()
        }
        clipVideoDisposable = Observable.just(srcVideoPath)
            .map {
                var path = srcVideoPath
                if (!File(resultVideoPath).exists()) {
                    val succ = FfmpegVideoProcessUtil.clipVideo(
                        ffmpegTool,
                        srcVideoPath,
                        resultVideoPath,
                        start,
                        end
                    )
                    if (succ) {
                        path = resultVideoPath
                    }
                } else {
                    path = resultVideoPath
                }
                path
            }
            .compose(SchedulersUtil.applySchedulers())
            .subscribe({
                // A failed clip, or a result path equal to the source, reaches here as the source
                // path.
                if (it == srcVideoPath) {
                    LogUtils.e("裁剪失败")
                    failed()
                    return@subscribe
                }
                LogUtils.e("裁剪成功 path = $it")
                success(it)
            }, { LogUtils.e("裁剪异常");failed() })
    }

    /**
     * 压缩视频
     */
    fun compressVideo(
        srcVideoPath: String,
        resultVideoPath: String,
        success: (resultVideoPath: String) -> Unit,
        failed: () -> Unit
    ) {
        if (!File(srcVideoPath).exists()) {
            LogUtils.e("要压缩的源视频不存在")
            failed()
            return
        }
        // Replaces any running compression so only the newest request reports back.
        if (null != compressVideoDisposable && !compressVideoDisposable!!.isDisposed) {
            compressVideoDisposable!!.dispose()
        }
        compressVideoDisposable = Observable.just(srcVideoPath)
            .map {
                var path = srcVideoPath
                if (!File(resultVideoPath).exists()) {
                    val succ = FfmpegVideoProcessUtil.compressVideo(
                        ffmpegTool,
                        srcVideoPath,
                        resultVideoPath
                    )
                    if (succ) {
                        path = resultVideoPath
                    }
                } else {
                    path = resultVideoPath
                }
                path
            }
            .compose(SchedulersUtil.applySchedulers())
            .subscribe({
                // Same source-path failure check as the other ffmpeg jobs.
                if (it == srcVideoPath) {
                    LogUtils.e("压缩失败")
                    failed()
                    return@subscribe
                }
                LogUtils.e("压缩成功 path = $it")
                success(it)
            }, { LogUtils.e("压缩异常");failed() })
    }

    /**
     * 加载视频帧
     * @param srcVideoPath 视频源
     * @param imageCacheDir 帧 存放路径
     * @param frameCount 预计从视频中取多少帧
     * @param success 每取得一帧回调 第二个参数为帧在文件系统中的路径
     * @param failed 取帧失败 或异常
     */
    fun loadVideoFrames(
        srcVideoPath: String,
        imageCacheDir: String,
        startTime:Long,
        frameCount: Int,
        success: (index: Int, imgPath: String) -> Unit,
        failed: () -> Unit
    ) {
        if (!File(srcVideoPath).exists()) {
            LogUtils.e("源视频不存在")
            failed()
            return
        }
        // Setting this replaces any listener set by an earlier call on the shared tool. success is
        // invoked straight from the listener, with no switch to the UI thread, unlike the
        // Mp4Composer callbacks.
        ffmpegTool.setImageDecodeing(object : FfmpegTool.ImageDecodeing {
            override fun sucessOne(s: String, i: Int) {
                success(i, s)
            }
        })
        // Decoding runs on the pool so the caller is not blocked. failed is only called for a
        // missing source, not for decode errors.
        executorService.execute {
            ffmpegTool.decodToImageWithCall(
                srcVideoPath,
                imageCacheDir,
                startTime.toInt(),
                frameCount
            )
        }
    }

    /**
     * Call when the Activity stops. After this the helper cannot load frames again.
     */
    fun onStop() {
        if (null != addKeyFramesDisposable && !addKeyFramesDisposable!!.isDisposed) {
            addKeyFramesDisposable!!.dispose()
        }
        if (null != clipVideoDisposable && !clipVideoDisposable!!.isDisposed) {
            clipVideoDisposable!!.dispose()
        }
        if (null != compressVideoDisposable && !compressVideoDisposable!!.isDisposed) {
            compressVideoDisposable!!.dispose()
        }
        if (!executorService.isShutdown) {
            // shutdown stops new tasks but lets a decode already running finish.
            executorService.shutdown()
        }
        mp4Composer?.cancel()
    }

    // 以下均用 Mp4Composer 实现

    fun mp4ComposerAddKeyFrames(
        srcVideoPath: String,
        resultVideoPath: String,
        frameRate: Int,
        onSuccess: (resultVideoPath: String) -> Unit,
        onProgress: (progress: Float) -> Unit,
        onFailed: (exception: Exception?) -> Unit
    ) {
        // Cancelling comes before the file checks, so even a call that then fails stops the
        // previous composer.
        mp4Composer?.cancel()
        if (!File(srcVideoPath).exists()) {
            LogUtils.e("要增加关键帧的源视频不存在")
            onFailed.invoke(NullPointerException("文件不存在"));
            return
        }
        // An existing result is reported synchronously on the calling thread, while a fresh job
        // reports through runOnUiThread.
        if (File(resultVideoPath).exists()) {
            onSuccess.invoke(resultVideoPath);
            return
        }
        mp4Composer = Mp4Composer(srcVideoPath, resultVideoPath)
            .frameRate(frameRate)
            .listener(object : Mp4Composer.Listener {
                // Mp4Composer reports progress as a Double, which is narrowed to Float and passed
                // on through the UI thread.
                override fun onProgress(progress: Double) {
                    activity.runOnUiThread { onProgress.invoke(progress.toFloat()) }
                }

                override fun onCompleted() {
                    activity.runOnUiThread { onSuccess.invoke(resultVideoPath) }
                }

                // Cancellation is silent, so a job cancelled by a newer call or by onStop reports
                // neither success nor failure.
                override fun onCanceled() {
                }

                override fun onFailed(exception: Exception?) {
                    activity.runOnUiThread { onFailed.invoke(exception) }
                }

            })
        mp4Composer?.start()
    }

    fun mp4ComposerClip(
        srcVideoPath: String,
        resultVideoPath: String,
        frameRate: Int,
        start: Long,
        end: Long,
        success: (resultPath: String) -> Unit,
        failed: (exception: Exception) -> Unit
    ) {
        // Shares the single mp4Composer field with mp4ComposerAddKeyFrames, so starting a clip
        // cancels a running key-frame job and the other way round.
        mp4Composer?.cancel()
        if (!File(srcVideoPath).exists()) {
            LogUtils.e("要增裁剪的源视频不存在")
            failed.invoke(NullPointerException("文件不存在"));
            return
        }
        if (File(resultVideoPath).exists()) {
            success.invoke(resultVideoPath);
            return
        }
        // The composer is configured with both the frame rate and the clip range before start.
        mp4Composer = Mp4Composer(srcVideoPath, resultVideoPath)
            .frameRate(frameRate)
            .clip(start, end)
            .listener(object : Mp4Composer.Listener {
                // Progress is ignored for clipping; only completion and failure reach the caller.
                override fun onProgress(progress: Double) {
                }

                override fun onCompleted() {
                    activity.runOnUiThread { success.invoke(resultVideoPath) }
                }

                override fun onCanceled() {
                }

                // Unlike mp4ComposerAddKeyFrames, the exception here is non-null, matching the
                // non-null failed callback.
                override fun onFailed(exception: Exception) {
                    activity.runOnUiThread { failed.invoke(exception) }
                }
            })
        mp4Composer?.start()
    }
}
