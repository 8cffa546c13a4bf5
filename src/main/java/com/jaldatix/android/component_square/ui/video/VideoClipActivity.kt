/*
 * Lets the user choose a time window inside a local video, replays only that window, then cuts it
 * out and returns the resulting VideoBean to the caller. The companion's startActivity launches it
 * for a result, and getResultPath reads that result back. The selection listener writes
 * selectedStart and selectedEnd, and three places read them: the 40 ms position ticker, the loop
 * restart and clipVideo. Clipping first runs a key-frame pass, then a clip. adjustVideoInfo then
 * fixes the size and cover for rotated sources before the bean is put into the result.
 */
package com.jaldatix.android.component_square.ui.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.file.FilePathUtils
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.view.SquareFrameLayout
import com.jaldatix.android.commonlibrary.view.video.clip.VideoClipContainer
import com.jaldatix.android.commonlibrary.view.video.clip.VideoProcessHelper
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.view.VideoProcessLoadingDialog
import com.jaldatix.android.media.VideoPlayerHelper
import com.jaldatix.android.media.entity.DataSource
import com.jaldatix.android.media.event.OnPlayerEventListener
import com.jaldatix.android.media.receiver.ReceiverGroup
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Video Trim
 */
class VideoClipActivity : CommActivity() {
    /**
     * Holds the running 40 ms position ticker. startTimeUpdate replaces it and stopTimeUpdate
     * disposes it, so at most one ticker updates the views at a time.
     */
    private var timeDisposable: Disposable? = null //视频播放 时间更新 Observable

    /**
     * The three lateinit helpers are assigned in initView. onPause and onDestroy call them
     * directly, so they assume initView has already run.
     */
    private lateinit var mVideoProcessHelper: VideoProcessHelper
    private lateinit var loadingDialog: VideoProcessLoadingDialog
    private lateinit var mVideoPlayerHelper: VideoPlayerHelper

    private var videoBean: VideoBean? = null
    /**
     * Source path captured in initData before any clipping replaces videoBean.url. adjustVideoInfo
     * reads rotation and size from this file, not from the clip.
     */
    private var rawPath: String? = null//原视频 path
    /**
     * Set by every ffmpegClip success callback in clipVideo. compressVideo works only when this is
     * non-null.
     */
    private var clipVideo: String? = null//裁剪后的视频
    private var compressVideo: String? = null//压缩后的视频

    override fun onCreateBefore() {
        super.onCreateBefore()
        //保持屏幕
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun layoutResId(): Int {
        return R.layout.square_activity_video_clip
    }

    override fun initView() {
        setStatusBarWhiteText()

        // Failure is the default result, so backing out or any finish without a successful clip
        // reports RESULT_CODE_FAILED. Only the success paths overwrite it.
        setResult(RESULT_CODE_FAILED)

        findViewById<ImageView>(R.id.iv_back).click { finish() }

        loadingDialog = VideoProcessLoadingDialog(this)

        initPlayer()
        initVideoProcess()

        // A tap pauses a playing video and resumes a paused one. Otherwise it starts playback from
        // scratch, for example on first use or after clipVideo has stopped the player.
        findViewById<SquareFrameLayout>(R.id.square_video_clip_sfl_play).click {
            if (mVideoPlayerHelper.isPlaying) {
                mVideoPlayerHelper.pause()
            } else if (mVideoPlayerHelper.isPause) {
                mVideoPlayerHelper.resume()
            } else {
                playVideo()
            }
        }

        findViewById<TextView>(R.id.square_video_clip_tv_done).click { clipVideo() }

        findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).setOnProgressBarListener(object : VideoClipContainer.OnProgressBarListener {
            // isTouching is raised before the pause so that the resulting PAUSE event leaves the
            // play icon hidden while the user drags.
            override fun onProgressBarTouchDown() {
                isTouching = true
                mVideoPlayerHelper.pause()
            }

            override fun onProgressBarTouchUp() {
                isTouching = false
                mVideoPlayerHelper.resume()
            }

            // Seeks live while the progress bar is dragged. The ticker is stopped by the pause, so
            // it does not fight the drag.
            override fun onProgressUpdate(progress: Long) {
                mVideoPlayerHelper.seekTo(progress)
            }
        })

        findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).setOnSelectionListener(object : VideoClipContainer.OnSelectionListener {
            // Only the label is clamped to 3–15 s; selectedStart and selectedEnd keep the raw
            // values. For example, 1000–20000 gives 19000, clamped to 15000, shown as "15 秒".
            // Integer division truncates, so 3500 shows as 3.
            override fun onSelectionUpdate(start: Long, end: Long) {
                selectedStart = start
                selectedEnd = end
                var selectedDuration = selectedEnd - selectedStart
                if (selectedDuration > 15000L) {
                    selectedDuration = 15000L
                }
                if (selectedDuration < 3000L) {
                    selectedDuration = 3000L
                }
                findViewById<TextView>(R.id.square_video_clip_tv_selectedDuration).text = "已选择 ${selectedDuration / 1000} 秒"
            }
        })
        // init is called after both listeners are attached, and it is given the clip cache
        // directory that the output files also use.
        findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).init(mVideoProcessHelper, FilePathUtils.getMediaClipCacheDir(this).absolutePath)
    }

    private fun initPlayer() {
        mVideoPlayerHelper = VideoPlayerHelper(this)
        mVideoPlayerHelper.switchDecoder(1)
        mVideoPlayerHelper.setReceiverGroup(ReceiverGroup())
        // Player events drive the ticker and the play icon. START and RESUME begin the ticker and
        // hide the icon; PAUSE and STOP end it.
        mVideoPlayerHelper.addOnPlayerEventListener { code, bundle ->
            when (code) {
                OnPlayerEventListener.PLAYER_EVENT_ON_START,//视频播放开始
                OnPlayerEventListener.PLAYER_EVENT_ON_RESUME -> {//视频播放 恢复 / 继续
                    startTimeUpdate()
                    findViewById<ImageView>(R.id.square_video_clip_iv_play).gone()
                }

                OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE,//视频播放停止 / 休眠
                OnPlayerEventListener.PLAYER_EVENT_ON_STOP -> {//视频播放结束
                    stopTimeUpdate()
                    if (!isTouching) {
                        findViewById<ImageView>(R.id.square_video_clip_iv_play).show()
                    }
                }

                //循环播放开始
                OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> {
                    // The DataSource is not looping, so looping comes from here: on completion
                    // playback restarts at selectedStart, not at 0.
                    mVideoPlayerHelper.rePlay(selectedStart.toInt())
                }
            }
        }
        // On a player error the ticker stops, but the play icon is left unchanged.
        mVideoPlayerHelper.addOnErrorEventListener { code, bundle ->
            LogUtils.e("播放异常")
            stopTimeUpdate()
        }
    }

    /**
     * The position in milliseconds is formatted as a time in UTC. 65432 ms shows as "01:05.432",
     * and hours are dropped.
     */
    private val progressFormat = SimpleDateFormat("mm:ss.SSS").apply { timeZone = TimeZone.getTimeZone("UTC") }

    /**
     * The old ticker is stopped first, so repeated START or RESUME events never stack tickers. A
     * 40 ms interval gives about 25 updates per second.
     */
    private fun startTimeUpdate() {
        stopTimeUpdate()
        timeDisposable = Observable.interval(0, 40, TimeUnit.MILLISECONDS)
                .compose(SchedulersUtil.applySchedulers())
                .subscribe {
                    mVideoPlayerHelper.apply {
                        val position = getCurrentPosition()
                        findViewById<TextView>(R.id.square_video_clip_tv_position).text = progressFormat.format(position)
                        // Keeps playback inside the window. With a window of 2000–9000, a tick
                        // that reads 9040 seeks back to 2000.
                        if (position > selectedEnd) {
                            seekTo(selectedStart)
                        }
                        findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).setProgress(position)
                    }
                }
    }

    /**
     * Does nothing when no ticker exists or it is already disposed, so lifecycle and player events
     * can call it repeatedly.
     */
    private fun stopTimeUpdate() {
        timeDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * Does nothing when videoBean is null. Loop is false because looping is handled by the
     * PLAY_COMPLETE event and the ticker.
     */
    private fun playVideo() {
        videoBean?.let {
            val dataSource = DataSource()
            dataSource.setData(it.url)
            dataSource.setLoop(false)
            mVideoPlayerHelper.playVideo(findViewById(R.id.square_video_clip_fl), dataSource)
        }
    }

    /**
     * True while the progress bar is held. It stops the pause handler from showing the play icon
     * mid-drag.
     */
    private var isTouching = false

    private fun initVideoProcess() {
        mVideoProcessHelper = VideoProcessHelper(this)
    }

    override fun initData() {
        // Finishes at once when no bean was passed or its file is missing.
        videoBean = intent.getParcelableExtra(PARAMS_KEY_VIDEOBEAN)
        if (videoBean == null || !File(videoBean?.url).exists()) {
            finish()
            return
        }
        rawPath = videoBean?.url
        processVideo()
    }

    /**
     * Shows the clip container, hands it the video and starts playback. hideLoading is harmless
     * here because it only dismisses a dialog that is showing.
     */
    private fun processVideo() {
        videoBean?.run {
            hideLoading()

            url = this.url

            findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).show()
            findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).setVideo(url, 2666L)
            playVideo()
        }
    }

    /**
     * Playback is stopped and the dialog shown before any work starts. Every success path hides
     * the dialog, sets the result and finishes.
     */
    private fun clipVideo() {
        mVideoPlayerHelper.stop()
        showLoading()
        videoBean?.run {
            //原视频，不能裁剪
            if (selectedStart == 0L && selectedEnd == this.duration) {
                LogUtils.d("视频裁剪：原视频")
                hideLoading()
                val dataIntent = Intent()
                this.coverUrl = findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).getCover()
                videoBean?.run {
                    adjustVideoInfo()
                    dataIntent.putExtra(PARAMS_KEY_VIDEO_RESULT, this)
                    setResult(RESULT_CODE_SUCCESS, dataIntent)
                }
                finish()
                return
            }
            // 先添加关键帧，再裁剪
            addKeyFrame(url, 8, { fullKeyFrameFile ->//增加关键帧完成
                val mFullKeyFrameFile = File(fullKeyFrameFile)
                if (mFullKeyFrameFile.exists()) {
                    // available() on a fresh stream is used as the file size; 0 means the
                    // key-frame pass wrote nothing usable.
                    val size = FileInputStream(mFullKeyFrameFile).use { it.available() }
                    if (size > 0) {
                        // The new duration is selectedEnd minus selectedStart, so a window of
                        // 4000–12000 yields a bean with duration 8000 and url set to the clip
                        // path.
                        ffmpegClip(fullKeyFrameFile, selectedStart, selectedEnd, clipSuccess@{ _clipVideoPath ->
                            clipVideo = _clipVideoPath
                            LogUtils.d("视频裁剪：成功")
                            hideLoading()
                            val dataIntent = Intent()
                            videoBean?.coverUrl = findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).getCover()
                            // Here this is the videoBean receiver of the outer run, so the bean
                            // itself now points to the clip.
                            this.url = _clipVideoPath
                            this.duration = selectedEnd - selectedStart

                            videoBean?.run {
                                adjustVideoInfo()
                                dataIntent.putExtra(PARAMS_KEY_VIDEO_RESULT, this)
                                setResult(RESULT_CODE_SUCCESS, dataIntent)
                            }
                            finish()
                        })
                    } else {
                        /**
                         * 添加关键帧失败，则删除创建的文件
                         */
                        mFullKeyFrameFile.delete()
                        ffmpegClip(url, selectedStart, selectedEnd, clipSuccess@{ _clipVideoPath ->
                            clipVideo = _clipVideoPath
                            LogUtils.d("视频裁剪：成功")
                            hideLoading()
                            val dataIntent = Intent()
                            videoBean?.coverUrl = findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).getCover()
                            this.url = _clipVideoPath
                            this.duration = selectedEnd - selectedStart

                            videoBean?.run {
                                adjustVideoInfo()
                                dataIntent.putExtra(PARAMS_KEY_VIDEO_RESULT, this)
                                setResult(RESULT_CODE_SUCCESS, dataIntent)
                            }
                            finish()
                        })
                    }

                } else {
                    ffmpegClip(url, selectedStart, selectedEnd, clipSuccess@{ _clipVideoPath ->
                        clipVideo = _clipVideoPath
                        LogUtils.d("视频裁剪：成功")
                        hideLoading()
                        val dataIntent = Intent()
                        videoBean?.coverUrl = findViewById<VideoClipContainer>(R.id.square_video_clip_vcc).getCover()
                        this.url = _clipVideoPath
                        this.duration = selectedEnd - selectedStart

                        videoBean?.run {
                            adjustVideoInfo()
                            dataIntent.putExtra(PARAMS_KEY_VIDEO_RESULT, this)
                            setResult(RESULT_CODE_SUCCESS, dataIntent)
                        }
                        finish()
                    })
                }


            }, { e ->
                hideLoading()
                toast("裁剪失败")
                LogUtils.e("Video 裁剪失败", e)
            })
        }
    }

    /**
     * MP4Composer-Android 添加关键帧
     */
    private fun addKeyFrame(srcVideoPath: String, frame: Int, success: (String) -> Unit, failed: (Exception?) -> Unit) {
        // The name is lowercased before the replace, so "Trip.MP4" becomes
        // "trip_fullkeyframes.mp4" in the clip cache directory.
        val srcFile = File(srcVideoPath)
        val resultFileName = "${srcFile.name.toLowerCase().replace(".mp4", "_fullkeyframes.mp4")}"
        val resultPath = FilePathUtils.getMediaClipCacheDir(this).absolutePath + File.separator + resultFileName
        mVideoProcessHelper.mp4ComposerAddKeyFrames(srcVideoPath, resultPath, frame, success, {}, failed)
    }

    /**
     * FFMPEG-Android 裁剪
     */
    private fun ffmpegClip(srcVideoPath: String, start: Long, end: Long, success: (String) -> Unit) {
        // The name uses the selectedStart and selectedEnd fields, not the start and end
        // parameters. For example, "trip_fullkeyframes.mp4" with a window of 4000–12000 becomes
        // "trip_fullkeyframes_clip_4000_12000.mp4".
        val srcFile = File(srcVideoPath)
        var name = srcFile.name.toLowerCase().replace(".mp4", "_clip")
        name += "_${selectedStart}_${selectedEnd}.mp4"
        val resultPath = FilePathUtils.getMediaClipCacheDir(this).absolutePath + File.separator + name
        // On failure the loading dialog is hidden and a toast is shown; success passes the output path on.
        mVideoProcessHelper.clipVideo(srcVideoPath, resultPath, start, end, success, {
            hideLoading()
            toast("裁剪失败")
        })
    }

    /**
     * MP4Composer-Android 裁剪
     */
    private fun mp4ComposerClip(srcVideoPath: String, start: Long, end: Long, success: (String) -> Unit) {
        // Builds the output name the same way as ffmpegClip. On failure it also logs the
        // exception.
        val srcFile = File(srcVideoPath)
        var name = srcFile.name.toLowerCase().replace(".mp4", "_clip")
        name += "_${selectedStart}_${selectedEnd}.mp4"
        val resultPath = FilePathUtils.getMediaClipCacheDir(this).absolutePath + File.separator + name
        mVideoProcessHelper.mp4ComposerClip(srcVideoPath, resultPath, 8, start, end, success, { e ->
            hideLoading()
            toast("裁剪失败")
            LogUtils.e("Video 裁剪失败", e)
        })
    }

    //根据视频 Rotate  调整 VideoBean
    private fun adjustVideoInfo() {
        // Rotation 90 or 270 swaps the stored size, so a 1920x1080 stream with rotation 90 gives
        // width 1080 and height 1920. Any non-zero rotation also rotates the cover file, and
        // coverUrl changes only if a new path comes back. Any exception is swallowed, leaving the
        // bean as it was at that point.
        try {
            val mDataFile = File(rawPath)
            if (mDataFile.exists()) {
                val media = MediaMetadataRetriever()
                media.setDataSource(rawPath)
                //媒体文件旋转的角度
                var rotate = java.lang.Float.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
                //媒体格式 高度
                var height = java.lang.Float.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                //媒体格式 宽度
                var width = java.lang.Float.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                if (rotate == 90f || rotate == 270f) {
                    videoBean?.width = height
                    videoBean?.height = width
                } else {
                    videoBean?.width = width
                    videoBean?.height = height
                }
                if (rotate != 0f) {
                    var newCoverUrl = videoBean?.coverUrl
                    videoBean?.coverUrl?.run {
                        newCoverUrl = rotateBitmap(this, rotate)
                    }
                    newCoverUrl?.run {
                        videoBean?.coverUrl = this
                    }
                }
                media.release()
            }
        } catch (e: Exception) {

        }
    }

    //旋转Bitmap 返回文件路径
    private fun rotateBitmap(filePath: String, rotate: Float): String? {
        // Returns null only when the cover cannot be decoded. Otherwise the rotated PNG goes to
        // the temp directory under a millisecond timestamp name, and that path is returned.
        val bitmap = BitmapFactory.decodeFile(filePath)
        var newFilePath: String? = null
        if (bitmap != null) {
            val matrix = Matrix()
            matrix.postRotate(rotate)
            val nbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            newFilePath = FilePathUtils.getTempFileDir(this) + "/" + System.currentTimeMillis() + ".png"
            val file = File(newFilePath!!)
            if (file.exists()) {
                file.delete()
            }
            try {
                val out = FileOutputStream(file)
                if (nbmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    out.flush()
                    out.close()
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return newFilePath
    }

    /**
     * 压缩
     */
    private fun compressVideo() {
        // Does nothing until clipVideo is set. On success the bean points to the "_compress.mp4"
        // file; on failure it falls back to the clip path. Both outcomes report success and
        // finish.
        clipVideo?.run {
            val srcVideoPath = this
            val srcFile = File(srcVideoPath)
            var name = srcFile.name.toLowerCase().replace(".mp4", "_compress.mp4")
            val resultPath = FilePathUtils.getMediaClipCacheDir(this@VideoClipActivity).absolutePath + File.separator + name
            mVideoProcessHelper.compressVideo(srcVideoPath, resultPath, { compressVideoPath ->
                compressVideo = compressVideoPath
                LogUtils.d("视频压缩成功")
                hideLoading()
                val dataIntent = Intent()
                videoBean?.run {
                    url = compressVideoPath
                    dataIntent.putExtra(PARAMS_KEY_VIDEO_RESULT, this)
                    setResult(RESULT_CODE_SUCCESS, dataIntent)
                }
                finish()

            }, {
                LogUtils.d("视频压缩失败，用原视频")
                hideLoading()
                val dataIntent = Intent()
                videoBean?.run {
                    url = clipVideo!!
                    dataIntent.putExtra(PARAMS_KEY_VIDEO_RESULT, this)
                    setResult(RESULT_CODE_SUCCESS, dataIntent)
                }
                finish()
            })
        }

    }

    /**
     * The isShowing checks make showLoading and hideLoading idempotent, since the clip callbacks
     * and error paths may call them more than once.
     */
    override fun showLoading() {
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    override fun hideLoading() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Selection bounds in milliseconds. Both stay 0 until the container reports a selection.
     */
    private var selectedStart: Long = 0L
    private var selectedEnd: Long = 0L

    override fun onPause() {
        super.onPause()
        // Pauses when leaving the foreground; the PAUSE event then stops the ticker. onStop stops
        // it again in case no event arrived.
        mVideoPlayerHelper.pause()
    }

    override fun onStop() {
        super.onStop()
        stopTimeUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped, then the processing helper, and the player is destroyed last.
        mVideoPlayerHelper.stop()
        mVideoProcessHelper.onStop()
        mVideoPlayerHelper.destroy()
    }

    companion object {
        private const val PARAMS_KEY_VIDEOBEAN = "params_key_videoBean"
        private const val PARAMS_KEY_VIDEO_RESULT = "params_key_video_result"
        /**
         * getResultPath and isResultFromVideoClipActivity both match on this request code.
         */
        private const val REQUEST_CODE = 21201
        private const val RESULT_CODE_SUCCESS = 22201
        private const val RESULT_CODE_FAILED = 22202

        fun startActivity(activity: Activity, item: Item) {
            // Resolves a file path from the album item's content URI. If the path is blank or
            // missing, it only toasts; otherwise the bean carries the item's duration and size.
            val videoPath = PhotoMetadataUtils.getPath(item.contentUri)
            if (videoPath.isNullOrBlank() || !File(videoPath).exists()) {
                activity.toast("视频文件不存在")
            } else {
                val intent = Intent(activity, VideoClipActivity::class.java)
                intent.putExtra(PARAMS_KEY_VIDEOBEAN, VideoBean(url = videoPath, duration = item.duration, width = item.width.toFloat(), height = item.height.toFloat()))
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        }

        fun getResultPath(requestCode: Int, resultCode: Int, intent: Intent?): VideoBean? {
            // Returns the bean only for this request code with a success result and a non-null
            // intent; otherwise it returns null.
            return if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE_SUCCESS && intent != null) {
                intent.getParcelableExtra(PARAMS_KEY_VIDEO_RESULT)
            } else {
                null
            }
        }

        fun isResultFromVideoClipActivity(requestCode: Int): Boolean {
            return requestCode == REQUEST_CODE
        }
    }
}
