/*
 * Lets the user choose a time range of a local video on a horizontally scrolling strip of frame
 * thumbnails and move a playback marker inside that range. setVideo reads the duration and sizes
 * each thumbnail so that frameWidth pixels stand for frameDuration milliseconds. It then fills
 * frameList with cached frame paths, which VideoProcessHelper extracts when missing and
 * FrameAdapter binds. Dragging a handle, dragging the progress bar and scrolling the strip all end
 * in the same steps: updateShadow, selectionUpdate, updateProgressPosition and progressTimeUpdate.
 * These turn pixel positions back into milliseconds for the two listeners, and dispatchDraw paints
 * shades outside the selection and borders along it.
 */
package com.jaldatix.android.commonlibrary.view.video.clip

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.R
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions

import java.io.File

/**
 * Frame strip with two drag handles and a progress bar. It reports the selected range and the
 * progress position in milliseconds. Call init(helper, dir) before setVideo.
 */
class VideoClipContainer @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(ctx, attrs, defStyleAttr) {

    /**
     * Set only by init(helper, dir); getFrameImage reads it, and the cacheDir check in setVideo
     * stops a call made without init before this is reached.
     */
    lateinit var videoProcessHelper: VideoProcessHelper

    lateinit var recyclerView: RecyclerView
    lateinit var progressBar: View
    lateinit var progressView: View
    lateinit var leftBar: View
    lateinit var rightBar: View
    lateinit var shadowPaint: Paint
    lateinit var borderPaint: Paint

    /**
     * In pixels; replaced in setVideo from minSelection.
     */
    private var minDistance: Float = 0.toFloat()

    /**
     * Horizontal inset in pixels where an untouched selection begins; onLayout also offsets the
     * right handle by it.
     */
    var recyclerViewPadding: Float = 0.toFloat()

    private var cacheDir: String? = null

    var barWidth: Float = 0.toFloat()
    var barHeight: Float = 0.toFloat()
    var barMargin: Float = 0.toFloat()
    var barImageWidth: Float = 0.toFloat()
    var progressBarWidth: Float = 0.toFloat()
    var progressWidth: Float = 0.toFloat()
    var borderHeight: Float = 0.toFloat()
    /**
     * Starts at the dimension value and is rescaled per video in setVideo; every
     * pixel-to-millisecond conversion multiplies or divides by it.
     */
    var frameWidth: Float = 0.toFloat()

    /**
     * The shadow bounds are container x coordinates drawn in dispatchDraw; a range whose end is
     * not past its start draws nothing.
     */
    var leftShadowStart: Float = 0.toFloat()
    var leftShadowEnd: Float = 0.toFloat()

    var rightShadowStart: Float = 0.toFloat()
    var rightShadowEnd: Float = 0.toFloat()
    /**
     * Container x of the selection's inner edges, taken from the handles; selectionUpdate derives
     * startMillSec and endMillSec from them.
     */
    private var selectionFrameStart: Float = 0.toFloat()
    private var selectionFrameEnd: Float = 0.toFloat()


    /**
     * Pixel width of the widest allowed selection: 270 dp for videos longer than
     * VIDEO_CLIP_SELECTION_MAX, otherwise the full strip width. onLayout places the right handle
     * with it, and that handle's drag is limited by it.
     */
    private var maxDistance: Float = 0.toFloat()

    /**
     * Requested x of the progress bar before updateProgressPosition clamps it into the selection.
     */
    private var progressX: Float = 0.toFloat()

    private var videoPath: String? = null

    var frameList: MutableList<String> = mutableListOf()
    /**
     * Number of thumbnails, one per started frameDuration interval of the video.
     */
    var frameCount: Int = 0

    lateinit var adapter: FrameAdapter

    /**
     * Rotation read from the video metadata and applied to every thumbnail in FrameAdapter.
     */
    private var videoRotation: Float = 0.toFloat()

    /**
     * Cache folder for the current video's frames, ending in a separator; createImages builds it.
     */
    private var parentPath: String? = null

    private var selectionListener: OnSelectionListener? = null
    private var progressBarListener: OnProgressBarListener? = null

    //视频的真实时长
    var mediaDuration = 0L

    //选取的开始时间
    var startMillSec: Long = 0L

    //选取的结束时间
    var endMillSec: Long = 0L

    //进度栏的时间
    var progressMillSec: Long = 0L

    /**
     * setVideo reduces it to mediaDuration when the video is shorter than
     * VIDEO_CLIP_SELECTION_MAX, and it becomes the initial end of the selection.
     */
    var maxSelection: Long = VIDEO_CLIP_SELECTION_MAX

    /**
     * Read only by setVideo to compute minDistance, so a new value takes effect at the next
     * setVideo.
     */
    var minSelection: Long = VIDEO_CLIP_SELECTION_MIN

    var maxProgressBarX: Int = 0
    var minProgressBarX: Int = 0
    var totalFrameWidth: Int = 0
    /**
     * Milliseconds covered by one frame thumbnail; it must be nonzero before setVideo divides by
     * it.
     */
    var frameDuration: Long = 0L

    init {
        init(ctx)
    }

    /**
     * Runs from the constructor: it inflates the children into this container and reads every size
     * from dimension resources, in pixels.
     */
    private fun init(ctx: Context) {
        inflate(ctx, R.layout.comm_layout_video_clip, this)
        setWillNotDraw(false)

        // One fill paint for the shaded areas outside the selection and one for the selection
        // borders.
        shadowPaint = Paint()
        shadowPaint.color = ctx.getResColor(R.color.black_40)
        shadowPaint.style = Paint.Style.FILL

        borderPaint = Paint()
        borderPaint.color = ctx.getResColor(R.color.c_a28dff)
        borderPaint.style = Paint.Style.FILL

        //最小的选取距离
        minDistance = SizeUtils.dp2px(54F).toFloat()

        val resources = ctx.resources
        recyclerViewPadding = resources.getDimension(R.dimen.comm_video_clip_frameList_padding)
        barWidth = resources.getDimension(R.dimen.comm_video_clip_bar_width)
        barHeight = resources.getDimension(R.dimen.comm_video_clip_bar_height)
        barMargin = resources.getDimension(R.dimen.comm_video_clip_bar_margin)
        barImageWidth = resources.getDimension(R.dimen.comm_video_clip_bar_image_width)
        progressBarWidth = resources.getDimension(R.dimen.comm_video_clip_progressBar_width)
        progressWidth = resources.getDimension(R.dimen.comm_video_clip_progress_width)
        borderHeight = resources.getDimension(R.dimen.comm_video_clip_border_height)
        frameWidth = resources.getDimension(R.dimen.comm_video_clip_frame_width)

        // The selection first begins at the padding, the same start that refreshUI sets.
        selectionFrameStart = recyclerViewPadding
        leftShadowStart = 0f
    }

    /**
     * The child views are looked up here, after inflation, so the handles, bar and list work only
     * once this has run.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView = findViewById(R.id.comm_video_clip_rv)
        progressBar = findViewById(R.id.comm_video_clip_progress)
        progressView = findViewById(R.id.comm_video_clip_iv_progress)
        leftBar = findViewById(R.id.comm_video_clip_bar_left)
        rightBar = findViewById(R.id.comm_video_clip_bar_right)

        // Each draggable view gets its own listener, which moves it through translationX without a
        // new layout.
        leftBar.setOnTouchListener(leftTouchListener)
        rightBar.setOnTouchListener(rightTouchListener)
        progressBar.setOnTouchListener(progressBarTouchListener)

        adapter = FrameAdapter()
        recyclerView.setAdapter(adapter)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        // Scrolling keeps the handles fixed on screen but shifts the frames under them, so the
        // times must be recomputed.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only horizontal scrolls change which time range is under the selection.
                if (dx != 0) {
                    recyclerViewMoved()
                }

            }
        })
    }

    /**
     * 设置帧图处理工具和缓存目录
     */
    fun init(videoProcessHelper: VideoProcessHelper, cacheDir: String) {
        // Must run before setVideo: it supplies the helper that extracts frames and the root
        // folder of the frame cache.
        this.videoProcessHelper = videoProcessHelper
        this.cacheDir = cacheDir
    }

    /**
     * 设置视频路径和帧时间间隔 frameDuration，并生成帧图
     */
    fun setVideo(videoPath: String, frameDuration: Long) {
        // Preconditions: the file must exist and init(helper, cacheDir) must have been called, or
        // this throws.
        if (!File(videoPath).exists()) {
            throw RuntimeException("视频地址有误")
        }
        if (cacheDir.isNullOrEmpty()) {
            throw RuntimeException("调用init设置缓存目录")
        }
        // The lines below fit the strip to the real duration. k = mediaDuration / (frameCount ×
        // frameDuration) narrows each thumbnail so that the whole strip is as wide as the duration
        // at the base scale. For 10500 ms with 1000 ms frames there are 11 frames and k is about
        // 0.955, so a 60 px base frame becomes about 57.3 px.
        this.videoPath = videoPath
        this.frameDuration = frameDuration
        mediaDuration = getVideoDuration(videoPath)
        // Rounds up so a partial last interval still gets a frame: 10500 ms at 1000 ms per frame
        // gives 10, then 11. A frameDuration of 0 throws ArithmeticException here.
        frameCount = (mediaDuration / frameDuration).toInt()
        if (mediaDuration % frameDuration != 0L) {
            frameCount++
        }
        //计算比例
        val k = mediaDuration.toFloat() / frameCount / frameDuration
        //计算帧图宽度 和 选取框最小距离
        frameWidth = k * resources.getDimension(R.dimen.comm_video_clip_frame_width)
        // Converts minSelection to pixels at frameWidth px per frameDuration ms. A 60 px frame at
        // 1000 ms and 3000 ms minimum gives 180 px.
        minDistance = frameWidth * minSelection / frameDuration
        //若视频时长小于最大选取则 最大选取为视频时长
        maxSelection = if (mediaDuration > VIDEO_CLIP_SELECTION_MAX) VIDEO_CLIP_SELECTION_MAX else mediaDuration
        //计算最大选取距离
        maxDistance = if (mediaDuration > VIDEO_CLIP_SELECTION_MAX) SizeUtils.dp2px(270F).toFloat() else frameWidth * frameCount
        //重置ui
        refreshUI()

        setProgress(0)

        // Builds frameList for the new video and starts extracting any missing frames.
        createImages()

        // The initial selection always starts at 0 and spans maxSelection, at most 15000 ms.
        startMillSec = 0
        endMillSec = maxSelection
        // Reports the initial range before any touch, so the listener starts in step with the
        // strip.
        selectionListener?.onSelectionUpdate(startMillSec, endMillSec)
    }

    /**
     * Returns handles, bar, selection and shades to their untouched positions for the current
     * maxDistance.
     */
    private fun refreshUI() {
        // Nothing can be placed before the first measure; onMeasure calls this again once a width
        // exists.
        if (measuredWidth == 0) {
            return
        }
        // Requests a layout so onLayout moves the right handle to the new maxDistance.
        requestLayout()

        // Clearing the translations discards every earlier drag.
        leftBar.translationX = 0f
        rightBar.translationX = 0f
        progressBar.translationX = 0f

        // The selection runs from the padding across maxDistance; a 30 px padding and a 500 px
        // maxDistance give 30 to 530.
        selectionFrameStart = recyclerViewPadding
        selectionFrameEnd = selectionFrameStart + maxDistance

        leftShadowStart = 0f
        leftShadowEnd = 0f
        // A video shorter than the maximum fills the whole selection, so the right shade gets zero
        // width and is not drawn. Otherwise the shade covers everything past the right handle.
        if (mediaDuration < VIDEO_CLIP_SELECTION_MAX) {
            rightShadowStart = rightBar.left + barImageWidth
            rightShadowEnd = rightBar.left + barImageWidth
        } else {
            rightShadowStart = maxDistance + recyclerViewPadding + barImageWidth
            rightShadowEnd = measuredWidth.toFloat()
        }

        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super so the right handle's left edge is always maxDistance past the padding,
        // whatever the layout file gives.
        rightBar.left = (maxDistance + recyclerViewPadding).toInt()
    }

    /**
     * Fills frameList with one path per frame index. The paths point either to frames already in
     * the cache or to placeholders that getFrameImage later replaces.
     */
    private fun createImages() {
        val videoFile = File(videoPath!!)
        // One cache folder per video path and frame interval. Frames are extracted again unless
        // every frame file already exists in it.
        parentPath = cacheDir + File.separator + "frames" + File.separator + videoFile.name + "_" + videoFile.absolutePath.hashCode() + "_" + frameDuration + File.separator

        val dir = File(parentPath!!)
        frameList.clear()
        // A single missing index is enough to take the extraction path.
        if (!dir.exists() || (0 until frameCount).any { !File(parentPath + "temp" + it + ".jpg").exists() }) {
            //如果缓存目录不存在就先创建
            dir.mkdirs()

            //收集imagePath
            for (i in 0 until frameCount) {
                val imagePath = parentPath + File.separator + "temp" + i + ".jpg"
                frameList.add(imagePath)
            }
            //图片不存在就及时先默认填充
            adapter.notifyDataSetChanged()

            getFrameImage()
        } else {

            //收集imagePath
            for (i in 0 until frameCount) {
                val imagePath = parentPath + "temp" + i + ".jpg"
                frameList.add(imagePath)
            }

            // Every file already exists, so every item loads its thumbnail at once.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Asks the helper for frames 0 until frameCount in parentPath. The first callback receives
     * each frame's index and path; the second reports a failure, which shows a toast.
     */
    private fun getFrameImage() {
        videoProcessHelper.loadVideoFrames(videoPath!!, parentPath!!,
                0, frameCount,
                { index, path ->
                    LogUtils.e("帧图获取成功 frameCount = $frameCount imagePath = $path")
                    // Replaces the placeholder path at the same index and rebinds only that item.
                    frameList[index] = path
                    adapter.notifyItemRangeChanged(index, 1)
                }, {
            context.toast("预览图加载失败")
        })
    }

    fun getCover(): String? {
        // Returns null only when there are no frames; the first path may not exist on disk yet.
        return if (frameList.isEmpty()) null else frameList[0]
    }

    /**
     * Places the bar for a time given from outside; unlike a drag, this does not call
     * onProgressUpdate.
     */
    fun setProgress(position: Long) {
        progressMillSec = position
        updateProgress()
    }

    fun setOnProgressBarListener(progressBarListener: OnProgressBarListener) {
        this.progressBarListener = progressBarListener
    }

    fun setOnSelectionListener(selectionListener: OnSelectionListener) {
        this.selectionListener = selectionListener
    }

    private fun updateProgressPosition() {
        // Translation 0 is treated as x = recyclerViewPadding, so progressX is shifted by the
        // padding before clamping to the selection.
        var newTranslateX = progressX - recyclerViewPadding
        if (newTranslateX < selectionFrameStart - recyclerViewPadding) {
            newTranslateX = selectionFrameStart - recyclerViewPadding
        }
        if (newTranslateX > selectionFrameEnd) {
            newTranslateX = selectionFrameEnd
        }
        progressBar.translationX = newTranslateX
    }

    internal fun progressTimeUpdate() {
        val progressBarX = progressBar.translationX
        val distance = progressBarX - (selectionFrameStart - recyclerViewPadding)
        // Converts the bar's offset from the selection start back to time. At 90 px, 60 px per
        // 1000 ms and start 2000, it gives 3500 ms.
        progressMillSec = (startMillSec + frameDuration * distance / frameWidth).toLong()
        // Every handle drag, bar drag and scroll ends here, so the listener hears each change of
        // the marker's time.
        progressBarListener?.onProgressUpdate(progressMillSec)
    }

    private fun updateProgress() {
        val distanceTime = progressMillSec - startMillSec
        // Inverse of progressTimeUpdate: milliseconds after startMillSec become pixels after
        // selectionFrameStart.
        val distanceX = frameWidth / frameDuration * distanceTime
        progressX = selectionFrameStart + distanceX
        updateProgressPosition()
    }

    /**
     * Drags the left handle while keeping it at least minDistance left of the selection end.
     */
    private val leftTouchListener = object : View.OnTouchListener {
        private var downX: Float = 0.toFloat()

        // Returns true for every event so the handle keeps receiving the gesture after
        // ACTION_DOWN.
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // event.x is local to the handle, and the handle moves with the finger. So event.x
                // - downX on each MOVE is the movement not yet applied, and downX never needs
                // updating.
                MotionEvent.ACTION_DOWN -> downX = event.x
                MotionEvent.ACTION_MOVE -> {
                    val xDistance = event.x - downX
                    // A zero delta returns early, so no selection or time callbacks fire.
                    if (xDistance == 0f) {
                        return true
                    }
                    var newTranslateX = v.translationX + xDistance
                    // The left handle can never move left of its laid-out position.
                    if (newTranslateX < 0) {
                        newTranslateX = 0f
                    }
                    // Keeps at least minDistance between the left handle's right edge and
                    // selectionFrameEnd.
                    if (selectionFrameEnd - v.right - newTranslateX < minDistance) {
                        newTranslateX = selectionFrameEnd - minDistance - v.right
                    }
                    v.translationX = newTranslateX
                    // The selection and the times follow the handle on every move, not only on
                    // release.
                    updateSelectionLeft()
                }
                // Up and cancel recompute once more, so the final position is always reported.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> updateSelectionLeft()
                else -> {
                }
            }
            return true
        }
    }

    /**
     * Mirrors the left listener: the right handle stays between minDistance and maxDistance past
     * selectionFrameStart.
     */
    private val rightTouchListener = object : View.OnTouchListener {
        private var downX: Float = 0.toFloat()

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                // The same local-coordinate reasoning as for the left handle applies, so downX
                // stays fixed for the whole gesture.
                MotionEvent.ACTION_DOWN -> downX = event.x
                MotionEvent.ACTION_MOVE -> {
                    val xDistance = event.x - downX
                    if (xDistance == 0f) {
                        return true
                    }
                    var newTranslateX = v.translationX + xDistance
                    // Past maxDistance the translation resets to 0, which returns the handle to
                    // the position onLayout gives it.
                    if (v.left + newTranslateX - selectionFrameStart > maxDistance) {
                        newTranslateX = 0f
                    }
                    // Keeps the right handle at least minDistance past selectionFrameStart.
                    if (v.left + newTranslateX - selectionFrameStart < minDistance) {
                        newTranslateX = selectionFrameStart + minDistance - v.left
                    }
                    v.translationX = newTranslateX
                    updateSelectionRight()
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> updateSelectionRight()
                else -> {
                }
            }
            return true
        }
    }

    /**
     * Drags the progress bar inside the selection and reports the time it points at.
     */
    private val progressBarTouchListener = object : View.OnTouchListener {
        private var downX: Float = 0.toFloat()

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    // Touch-down is announced before any time update of the gesture.
                    progressBarListener?.onProgressBarTouchDown()
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // On release the final time is reported first, then the touch-up.
                    progressTimeUpdate()
                    progressBarListener?.onProgressBarTouchUp()
                }
                MotionEvent.ACTION_MOVE -> {
                    val xDistance = event.x - downX
                    if (xDistance == 0f) {
                        return true
                    }
                    var newTranslateX = v.translationX + xDistance
                    // Clamps the bar's centre, not its edge, to the selection span.
                    if (v.left + v.width / 2f + newTranslateX < selectionFrameStart) {
                        newTranslateX = selectionFrameStart - v.left - v.width / 2f
                    }
                    if (v.left + v.width / 2f + newTranslateX > selectionFrameEnd) {
                        newTranslateX = selectionFrameEnd - v.left - v.width / 2f
                    }
                    v.translationX = newTranslateX
                    // The time is reported continuously while dragging.
                    progressTimeUpdate()
                }
                else -> {
                }
            }
            return true
        }
    }

    internal fun updateSelectionLeft() {
        // The selection starts at the left handle's right edge, in container coordinates including
        // its drag.
        selectionFrameStart = leftBar.right + leftBar.translationX
        // Moving the left edge puts the progress bar back at the selection start.
        progressX = selectionFrameStart
        // Order matters: selectionUpdate sets startMillSec, which progressTimeUpdate then uses to
        // turn the bar's position into a time.
        updateShadow()
        selectionUpdate()
        updateProgressPosition()
        progressTimeUpdate()
    }

    internal fun updateSelectionRight() {
        // The selection ends at the right handle's left edge, so the handles themselves are
        // outside it.
        selectionFrameEnd = rightBar.left + rightBar.translationX
        // Puts the progress bar 1500 ms before the selection end. A 660 px strip over 11000 ms is
        // 0.06 px per ms, so it sits 90 px left of the end before clamping.
        progressX = selectionFrameEnd - ((frameCount * frameWidth) / mediaDuration) * 1500
        updateShadow()
        selectionUpdate()
        updateProgressPosition()
        progressTimeUpdate()
    }


    /**
     * A scroll leaves the handles and the bar's translation in place, so the same four steps
     * change only the times. The bar keeps its spot on screen while its time moves with the
     * frames.
     */
    private fun recyclerViewMoved() {
        updateShadow()
        selectionUpdate()
        updateProgressPosition()
        progressTimeUpdate()
    }

    /**
     * Recomputes the shaded ranges outside the selection from the current handles and scroll, then
     * redraws.
     */
    private fun updateShadow() {
        // Only the third value, the estimated scroll offset of the strip, is used.
        val (_, _, scrollX) = recyclerView.getScrollXDistance()
        // A negative scroll means the strip starts right of 0, so the left shade begins where the
        // strip does.
        leftShadowStart = if (scrollX > 0) 0f else Math.abs(scrollX).toFloat()
        // The left shade ends barImageWidth before selectionFrameStart, and the right shade starts
        // barImageWidth after selectionFrameEnd.
        leftShadowEnd = selectionFrameStart - barImageWidth
        rightShadowStart = selectionFrameEnd + barImageWidth
        // The right shade stops at the strip's visible end and never beyond the view width.
        var frameEnd: Float = frameWidth * frameCount - scrollX
        if (width - frameEnd < 0) {
            frameEnd = width.toFloat()
        }
        rightShadowEnd = frameEnd
        invalidate()
    }

    /**
     * Converts container x plus scroll into time at frameDuration ms per frameWidth px. With 1000
     * ms per 60 px, a scroll of 120 and a selection from 30 to 210, start is 1000 / 60 × 150 =
     * 2500 ms and end is 1000 / 60 × 330 = 5500 ms.
     */
    private fun selectionUpdate() {
        val (_, _, scrollX) = recyclerView.getScrollXDistance()
        val distance = selectionFrameEnd - selectionFrameStart
        // Adds the horizontal scroll to the on-screen position, so scrolled-away frames count
        // toward the start time.
        startMillSec = (frameDuration / frameWidth * (scrollX + selectionFrameStart)).toLong()
        endMillSec = (frameDuration / frameWidth * (scrollX + selectionFrameStart + distance)).toLong()
        selectionListener?.onSelectionUpdate(startMillSec, endMillSec)
    }

    // get video duration in milliseconds by path
    private fun getVideoDuration(path: String): Long {
        // Returns 0 for a missing file, missing metadata or an unparsable value; every exception
        // is swallowed.
        var duration: Long = 0
        try {
            val file = File(path)

            if (file.exists()) {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(path)

                val time = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION)
                val r = retriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                // Parsed before the duration. A missing or unparsable rotation entry counts as 0.
                videoRotation = r?.toFloatOrNull() ?: 0f

                retriever.release()

                duration = java.lang.Long.valueOf(time!!)!!
            }
        } catch (e: Exception) {
        }

        return duration
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only acts while rightShadowEnd is still 0. It sets full-width defaults on the first
        // measure, before refreshUI can fill in real values.
        if (rightShadowEnd == 0f) {
            selectionFrameEnd = measuredWidth - recyclerViewPadding
            rightShadowEnd = measuredWidth.toFloat()
            rightShadowStart = measuredWidth - (recyclerViewPadding - barImageWidth)
            refreshUI()
        }
    }

    /**
     * Painting after super puts the shades and borders over the thumbnails and the child views.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // Each shade is drawn only when its range is non-empty.
        if (leftShadowEnd > leftShadowStart) {
            // The shades cover the frame list's full height.
            val rect = Rect(leftShadowStart.toInt(), recyclerView.top, leftShadowEnd.toInt(), recyclerView.bottom)
            canvas.drawRect(rect, shadowPaint)
        }
        if (rightShadowEnd > rightShadowStart) {
            val rect = Rect(rightShadowStart.toInt(), recyclerView.top, rightShadowEnd.toInt(), recyclerView.bottom)
            canvas.drawRect(rect, shadowPaint)
        }

        // The top and bottom borders span the selection and take their vertical bounds from the
        // left handle.
        var rect = Rect(selectionFrameStart.toInt(), leftBar.top, selectionFrameEnd.toInt(), (leftBar.top + borderHeight).toInt())
        // Two bands of borderHeight run between the selection edges, one along the top of the left
        // handle and one along its bottom.
        canvas.drawRect(rect, borderPaint)
        rect = Rect(selectionFrameStart.toInt(), (leftBar.bottom - borderHeight).toInt(), selectionFrameEnd.toInt(), leftBar.bottom)
        canvas.drawRect(rect, borderPaint)
    }

    inner class VH constructor(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView

        init {
            // The item layout's root must be an ImageView; otherwise this cast throws.
            image = view as ImageView
        }
    }

    /**
     * Shows one item per frameList entry, in order; getFrameImage updates entries by index.
     */
    inner class FrameAdapter : RecyclerView.Adapter<VH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            // Inflated without attaching, because the RecyclerView adds the view itself.
            val v = LayoutInflater.from(parent.context).inflate(R.layout.comm_item_video_clip_frame, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int {
            return frameList.size
        }

        override fun onBindViewHolder(viewholder: VH, position: Int) {

            val layoutParams = viewholder.itemView.layoutParams
            // Set on every bind because frameWidth changes per video in setVideo.
            layoutParams.width = frameWidth.toInt()
            viewholder.itemView.layoutParams = layoutParams

            // A missing file loads nothing; the item is rebound once getFrameImage reports its
            // path.
            if (File(frameList[position]).exists()) {
                // Loaded at frame width and turned by the rotation read from the video metadata.
                GlideApp
                        .with(viewholder.itemView.context)
                        .load(frameList[position])
                        .apply(RequestOptions().override(frameWidth.toInt()))
                        .transform(RotateTransformation(videoRotation))
                        .into(viewholder.image)
            }
        }

    }

    /**
     * Receives the selection's start and end in milliseconds after every change, including the
     * initial range set by setVideo.
     */
    interface OnSelectionListener {
        fun onSelectionUpdate(start: Long, end: Long)
    }

    /**
     * Receives the marker's time in milliseconds, plus the start and end of each bar drag.
     */
    interface OnProgressBarListener {

        fun onProgressUpdate(progress: Long)

        fun onProgressBarTouchDown()

        fun onProgressBarTouchUp()

    }

    /**
     * All times here are in milliseconds.
     */
    companion object {

        //视频最小剪辑的时间
        const val VIDEO_CLIP_SELECTION_MIN = 3000L
        //视频最大剪辑的时间
        const val VIDEO_CLIP_SELECTION_MAX = 15_000L
    }
}

/**
 * Estimates how far a horizontal list is scrolled, as (first visible position, pixels of that item
 * hidden on the left, position × item width − item left). Every item is taken to be as wide as the
 * first visible one: position 3, width 60 and left −20 give (3, 20, 200). With no scroll and the
 * first item at x = 30, the third value is −30. It needs a LinearLayoutManager and a visible item;
 * otherwise the cast or the !! throws.
 */
fun RecyclerView.getScrollXDistance(): Triple<Int, Int, Int> {
    val layoutManager = layoutManager as LinearLayoutManager
    val position = layoutManager.findFirstVisibleItemPosition()
    val firstVisibleChildView = layoutManager.findViewByPosition(position)!!
    val itemWidth = firstVisibleChildView.width
    return Triple(position, -firstVisibleChildView.left, position * itemWidth - firstVisibleChildView.left)
}
