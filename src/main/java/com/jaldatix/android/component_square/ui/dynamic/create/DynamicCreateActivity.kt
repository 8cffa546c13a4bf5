/*
 * Builds the screen for composing and publishing a feed post that holds text plus either up to
 * nine photos, one video or one voice recording, with an optional city and topic. initView wires
 * the views, adds the photo/video and audio-recording fragments as tabs of the resource tab
 * layout, and registers listeners for the camera, location and global layout. setPhotos, setVideo
 * and setAudio each refuse media when another kind is present, then call updateMediaChoose, which
 * passes the new state to both fragments and re-evaluates the release button. A global layout
 * listener infers keyboard visibility from the visible window frame and caches the keyboard height
 * in MMKV. It also resizes the tab layout's middle height to match. Releasing collects text,
 * location (only when shown), EXIF-corrected photo sizes, audio and video. It hands them to
 * FeedReleaseGlobal.release and then finishes.
 */
package com.jaldatix.android.component_square.ui.dynamic.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.ExifInterface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import com.jaldatix.android.baselibrary.extention.bold
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.baselibrary.utils.NavigationUtils
import com.jaldatix.android.commonlibrary.bean.comm.AudioBean
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.view.audio.VoicePlayCover
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowse
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.commonlibrary.weidgt.photo.album.AlbumPreviewNewActivity
import com.jaldatix.android.commonlibrary.weidgt.photo.album.MediaGridInset
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.commonlibrary.weidgt.photo.camera.CameraUtils
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.ui.dynamic.create.adapter.CreatePhotoAdapter
import com.jaldatix.android.component_square.ui.dynamic.create.fragment.AudioRecordingFragment
import com.jaldatix.android.component_square.ui.dynamic.create.fragment.PhotoVideoFragment
import com.jaldatix.android.component_square.ui.topic.choose.TopicChooseActivity
import com.jaldatix.android.component_square.ui.video.VideoClipActivity
import com.jaldatix.android.component_square.util.OverrideSizeUtil
import com.jaldatix.android.component_square.view.draghelper.DragDeleteCallBack
import com.jaldatix.android.component_square.view.draghelper.IDragViewListener
import com.jaldatix.android.component_square.view.draghelper.OnRecyclerItemClickListener
import com.jaldatix.android.component_square.view.resourcetablayout.ResourceTabLayout
import com.jaldatix.android.component_square.view.resourcetablayout.ResourceTabLayoutCallBack
import com.jaldatix.android.component_square.view.resourcetablayout.ResourceTabLayoutState
import com.jaldatix.android.component_user.utils.BigImageUtils
import com.jaldatix.android.media.AudioPlayerHelper
import com.jaldatix.android.media.VideoPlayerHelper
import com.jaldatix.android.media.entity.DataSource
import com.jaldatix.android.media.receiver.ReceiverGroup
import com.cyvadex.android.map.amap.AMapLocationProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.square_activity_dynamic_create.*
import org.jetbrains.anko.textColor

/**
 * 发布动态
 */
class DynamicCreateActivity : CommActivity() {

    /**
     * Both fragments are created with the activity; their callbacks are assigned in initView
     * before they are added as tabs.
     */
    private val photoVideoFragment = PhotoVideoFragment.newInstance()
    private val audioRecordingFragment = AudioRecordingFragment.newInstance()

    //照片
    private var photos = ArrayList<Item>()
    /**
     * photos is only changed in place (clear, addAll, removeAt) and never reassigned. The
     * reference given here and to the drag callback therefore keeps referring to the current
     * selection.
     */
    private val adapter = CreatePhotoAdapter(photos)

    //图片拖拽删除的回调
    private val mDragDeleteCallBack = DragDeleteCallBack(adapter, photos)
    /**
     * Attached to the photo grid only the first time setPhotos configures it; a long press on an
     * item starts the drag.
     */
    private val mItemTouchHelper = ItemTouchHelper(mDragDeleteCallBack)

    //音频
    private var audioPlayerHelper: AudioPlayerHelper? = null
    /**
     * A non-null audioBean or videoBean means that media is attached. The guards in setPhotos,
     * setVideo and setAudio keep at most one of photos, audio and video non-empty.
     */
    private var audioBean: AudioBean? = null

    //视频
    private var videoPlayerHelper: VideoPlayerHelper? = null
    private var videoBean: VideoBean? = null

    //更多
    var longitude: Double? = null
    /**
     * Read at release only while isShowLocation is true; otherwise null coordinates are sent.
     */
    var latitude: Double? = null
    /**
     * Set by setLocation: true only for a non-blank city.
     */
    private var isShowLocation = false
    /**
     * Comes from the launch intent extra or from a TopicChooseActivity result; setTopic only
     * changes the tag's look, so this field must be assigned separately.
     */
    private var topicBean: TopicBean? = null

    //语音录制
    private var isRecording = false

    private var isDrag = false

    //键盘高度
    private var keyboardHeight: Int? = null

    //导航栏区域可显示，用于计算media的高度
    private var isNavigationBarShow: Boolean? = null

    //键盘是否打开
    private var isKeyboardShow = false

    //是否是点击tab造成的键盘收起
    private var isClickTab = false

    //是否已经刷新过Tab高度
    private var hasRefresh = false

    /**
     * Makes checkTabHeight run its sizing only on the first global layout pass.
     */
    private var hasCheckTabHeight = false


    /**
     * fromActivity lives in the companion, so it is shared by all instances and overwritten by
     * every startActivity call.
     */
    companion object {
        private const val PARAMS_KEY_TOPIC_BEAN = "params_key_topic_bean"

        private var fromActivity: String? = null

        /**
         * Records the caller's local class name when the context is an Activity; any other context
         * leaves fromActivity null. The topic extra is added only when a topic is given.
         */
        fun startActivity(context: Context, topicBean: TopicBean? = null) {
            fromActivity = null
            if (context is Activity) {
                fromActivity = context.localClassName
            }
            val intent = Intent(context, DynamicCreateActivity::class.java)
            if (topicBean != null) {
                intent.putExtra(PARAMS_KEY_TOPIC_BEAN, topicBean)
            }
            context.startActivity(intent)
        }
    }

    override fun layoutResId() = R.layout.square_activity_dynamic_create

    /**
     * Order matters here: the players must exist before tabs and media callbacks can use them. The
     * global layout listener registered below is removed again in onDestroy.
     */
    override fun initView() {
        initAudioPlayer()

        videoPlayerHelper = VideoPlayerHelper(this@DynamicCreateActivity)

        // rootView is the content frame whose visible display frame isKeyboardShown measures.
        rootView = window.decorView.findViewById(android.R.id.content)
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(mOnGlobalLayoutListener)

        tv_title.bold()
        tv_title.text = "发布动态"

        iv_back.click { back() }
        // Release handler. It builds every argument for FeedReleaseGlobal.release from the current
        // draft state.
        square_dynamic_create_tv_release.click {
            val commet = square_dynamic_create_et.text.toString().trim()

            val tempLng: Double?
            val tempLat: Double?
            val tempCityCode: String?

            if (isShowLocation) {
                tempCityCode = cityCody
                tempLng = longitude
                tempLat = latitude
            } else {
                tempLng = null
                tempLat = null
                tempCityCode = null
            }

            val tempPhotos: ArrayList<PicBean>?
            tempPhotos = if (photos.isNotEmpty()) {
                ArrayList<PicBean>().apply {

                    for (item in photos) {
                        var picBean = PicBean(
                            0L,
                            PhotoMetadataUtils.getPath(item.uri),
                            item.width,
                            item.height,
                            item.size / 1024f
                        )
                        // Fills in missing dimensions and swaps width and height for photos
                        // rotated by 90 or 270 degrees.
                        picBean = correctPicWidthAndHeight(picBean)
                        add(picBean)
                    }
                }
            } else {
                null
            }

            // The same emptiness test as releaseBtnUpdate, using trimmed text; it shows a hint
            // instead of publishing an empty post.
            if (square_dynamic_create_et.text.toString().trim()
                    .isBlank() && tempPhotos == null && audioBean == null && videoBean == null
            ) {
                toast("请输入内容，或者选择图片视频或者录制声音。")
            } else {
                // The activity finishes right after release returns, so the draft is not kept on
                // this screen.
                FeedReleaseGlobal.release(
                    this,
                    fromActivity,
                    commet,
                    topicBean,
                    tempCityCode,
                    tempLng,
                    tempLat,
                    tempPhotos,
                    audioBean,
                    videoBean
                )
                finish()
            }
        }

        // Tapping the content area closes the keyboard only when it is open.
        square_dynamic_create_fl_content.setOnClickListener {
            if (isKeyboardShow) {
                KeyboardUtils.hideSoftInput(this@DynamicCreateActivity)
            }
        }

        //发布文字的监听
        square_dynamic_create_et.click {
            // Clearing isClickTab makes a later keyboard hide collapse the tab layout, through the
            // else branch of keyBoardChange.
            isClickTab = false
            if (!isKeyboardShow) {
                KeyboardUtils.showSoftInput(square_dynamic_create_et)
            }
        }

        // Every edit re-evaluates whether the release button is enabled.
        square_dynamic_create_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                releaseBtnUpdate()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {

            }

        })

        JaldaTixInputHelper.wrapCommLimit(square_dynamic_create_et, 1000, 30)

        //更多文字
        square_dynamic_create_tv_tag_location.click(LocationClickAction(this))
        square_dynamic_create_tv_tag_topic.click {
            // Logs an element-click statistics event before opening topic selection, whose result
            // comes back through onActivityResult.
            StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "102"))
            TopicChooseActivity.startActivity(this@DynamicCreateActivity)
        }

        // After a camera permission request succeeds, mOnCameraListener.onSuccess opens the
        // camera; capture results reach the photo fragment through onActivityResult.
        CameraUtils.setMCameraListener(mOnCameraListener)

        square_dynamic_create_rtl.addStateChangeCallBack(mResourceTabLayoutCallBack)
        // isKeyboardShow changes only in the global layout callback, so it still holds its old
        // value after hideSoftInput. When the keyboard was open, isClickTab is set so
        // keyBoardChange keeps the anchored state, and the show branch below is skipped. When the
        // keyboard was closed and the tab changed, the keyboard is opened.
        square_dynamic_create_rtl.setOnBarClick { index, isChange ->
            when (index) {
                0 -> StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "103"))
                1 -> StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "104"))
            }
            if (isKeyboardShow) {
                isClickTab = true
                KeyboardUtils.hideSoftInput(this@DynamicCreateActivity)
            }
            if (isChange && !isKeyboardShow) {
                square_dynamic_create_et.requestFocus()
                KeyboardUtils.showSoftInput(square_dynamic_create_et)
            }
        }

        // The camera is refused once nine photos are selected; below that, it requests camera
        // permission first.
        photoVideoFragment.cameraClick = {
            if (photos.size >= 9) {
                toast("最多只能添加9张图片")
            } else {
                CameraUtils.requestPermissionCamera(this@DynamicCreateActivity, false)
            }
        }
        photoVideoFragment.photoSelected = {
            setPhotos(it)
        }
        // Only real videos lasting from 3 seconds to 30 minutes go to clipping. For example, 2,500
        // ms is too short, and 10 minutes opens VideoClipActivity, whose result arrives in
        // onActivityResult.
        photoVideoFragment.videoClick = {
            if (!it.isVideo()) {
                toast("视频不支持")
            } else if (it.duration < 3 * DateUtils.SECOND_IN_MILLIS) {
                toast("视频长度不得小于3秒")
            } else if (it.duration > 30 * DateUtils.MINUTE_IN_MILLIS) {
                toast("视频太长暂不支持")
            } else {
                VideoClipActivity.startActivity(this, it)
            }
        }
        // Tabs are indexed in the order added, so photo/video is index 0 and audio is index 1;
        // this matches the bar-click indices and setSelected(0).
        square_dynamic_create_rtl.addTab(
                supportFragmentManager,
                R.drawable.ic_releasedynamics_pic_gray,
                R.drawable.ic_releasedynamics_pic,
                photoVideoFragment
        )

        // Start locks the screen. Stop unlocks it, collapses the tabs and attaches the recording
        // only when a file path is returned. setAudio can still refuse it if photos or a video are
        // present.
        audioRecordingFragment.setRecordingCallBack({
            onStartRecording()
        }, { filePath, duration ->
            onStopRecording()
            square_dynamic_create_rtl.setState(ResourceTabLayoutState.STATE_COLLAPSED)
            filePath?.let {
                setAudio(AudioBean(filePath, duration))
            }
        })
        square_dynamic_create_rtl.addTab(
                supportFragmentManager,
                R.drawable.ic_releasedynamics_audio_gray,
                R.drawable.ic_releasedynamics_audio,
                audioRecordingFragment
        )

        // The screen opens with the tab layout anchored and the photo tab selected.
        square_dynamic_create_rtl.setState(ResourceTabLayoutState.STATE_ANCHORED)
        square_dynamic_create_rtl.setSelected(0)

        initAdapter()

        showDynamicGuide()

        //第一次自动获取城市
        AMapLocationProvider.getLocationManager().startLocation(locationListener)
    }

    private var rootView: View? = null

    /**
     * The audio helper gets decoder 1 and a receiver group holding a VoicePlayCover under the key
     * "VoicePlayerCover".
     */
    private fun initAudioPlayer() {
        audioPlayerHelper = AudioPlayerHelper(this)
        audioPlayerHelper?.switchDecoder(1)
        val mReceiverGroup = ReceiverGroup()
        mReceiverGroup.addReceiver("VoicePlayerCover", VoicePlayCover(mContext))
        audioPlayerHelper?.setReceiverGroup(mReceiverGroup)

    }

    /**
     * A null or blank city hides the location: isShowLocation becomes false and the grey "no city"
     * tag is shown. Any other value is shown as the highlighted tag and enables sending location
     * at release.
     */
    fun setLocation(city: String?) {
        if (city == null || city.isBlank()) {
            isShowLocation = false
            square_dynamic_create_tv_tag_location.text = "不显示城市"
            square_dynamic_create_tv_tag_location.background =
                    getResDrawable(this, R.drawable.square_bg_tag_dynamic_create)
            square_dynamic_create_tv_tag_location.textColor = getResColor(this, R.color.c_a3a3a3)
            square_dynamic_create_tv_tag_location.setCompoundDrawablesWithIntrinsicBounds(
                    getResDrawable(this, R.drawable.ic_location),
                    null,
                    null,
                    null
            )
            square_dynamic_create_tv_tag_location.compoundDrawablePadding = 2
        } else {
            isShowLocation = true
            square_dynamic_create_tv_tag_location.text = city
            square_dynamic_create_tv_tag_location.background =
                    getResDrawable(this, R.drawable.bg_tag_location)
            square_dynamic_create_tv_tag_location.textColor = getResColor(this, R.color.white)
            square_dynamic_create_tv_tag_location.setCompoundDrawablesWithIntrinsicBounds(
                    getResDrawable(this, R.drawable.ic_square_location),
                    null,
                    null,
                    null
            )
            square_dynamic_create_tv_tag_location.compoundDrawablePadding = 2

        }
    }

    /**
     * Null restores the grey "add topic" tag; otherwise it shows the topic name with the
     * highlighted style. It does not assign topicBean.
     */
    private fun setTopic(topicBean: TopicBean?) {

        if (topicBean == null) {
            square_dynamic_create_tv_tag_topic.text = "添加话题"
            square_dynamic_create_tv_tag_topic.background =
                    getResDrawable(this, R.drawable.square_bg_tag_dynamic_create)
            square_dynamic_create_tv_tag_topic.textColor = getResColor(this, R.color.c_a3a3a3)
            square_dynamic_create_tv_tag_topic.setCompoundDrawablesWithIntrinsicBounds(
                    getResDrawable(this, R.drawable.ic_towntalk),
                    null,
                    null,
                    null
            )
            square_dynamic_create_tv_tag_topic.compoundDrawablePadding = 2
        } else {
            square_dynamic_create_tv_tag_topic.text = topicBean.name
            square_dynamic_create_tv_tag_topic.background =
                    getResDrawable(this, R.drawable.bg_tag_topic)
            square_dynamic_create_tv_tag_topic.textColor = getResColor(this, R.color.white)
            square_dynamic_create_tv_tag_topic.setCompoundDrawablesWithIntrinsicBounds(
                    getResDrawable(this, R.drawable.ic_square_topic),
                    null,
                    null,
                    null
            )
            square_dynamic_create_tv_tag_topic.compoundDrawablePadding = 2
        }
    }

    /**
     * Disables every control that could leave the screen or change the draft while recording.
     * onKeyDown also swallows the back key while isRecording is true.
     */
    private fun onStartRecording() {
        isRecording = true
        iv_back.isEnabled = false
        square_dynamic_create_tv_release.isEnabled = false
        square_dynamic_create_et.isEnabled = false
        square_dynamic_create_tv_tag_location.isEnabled = false
        square_dynamic_create_tv_tag_topic.isEnabled = false
        square_dynamic_create_rtl.setEnable(false)
        guide_dynamic_parent.isEnabled = false
    }

    /**
     * Reverses onStartRecording exactly, control by control.
     */
    private fun onStopRecording() {
        isRecording = false
        iv_back.isEnabled = true
        square_dynamic_create_tv_release.isEnabled = true
        square_dynamic_create_et.isEnabled = true
        square_dynamic_create_tv_tag_location.isEnabled = true
        square_dynamic_create_tv_tag_topic.isEnabled = true
        square_dynamic_create_rtl.setEnable(true)
        guide_dynamic_parent.isEnabled = true
    }

    /**
     * Deleting removes the photo at its position and refreshes the placeholder, the adapter and
     * the fragment's selection. updateMediaChoose is needed only when the list becomes empty,
     * because hasPhoto stays true otherwise.
     */
    private fun initAdapter() {
        adapter.deleteClick = { position, list ->
            photos.removeAt(position)
            updatePhotosPlaceholder()
            adapter.setItemList(photos)
            photoVideoFragment.refreshSelected(photos)
            if (photos.isEmpty()) {
                square_dynamic_create_fl_media.gone()
                square_dynamic_create_rv_photos.gone()
                updateMediaChoose()
            }
        }
        // The image browser is created lazily on the first tap. The keyboard is hidden before the
        // preview opens, and BigImageUtils decides which viewer shows the images.
        adapter.imageClick = { imageView, imageViewList, urlList ->
            if (imageBrowse == null) {
                imageBrowse = ImageBrowseUtils.newInstance(this)
            }
            KeyboardUtils.hideSoftInput(this@DynamicCreateActivity)
            if (BigImageUtils.getInstance().isNeedShowBigImage()) {
                BigImageUtils.getInstance().showImages(imageView, imageViewList, urlList)
            } else {
                //打开查看大图预览大图
                imageBrowse?.show(imageView, imageViewList, urlList)
            }
        }
    }

    /**
     * Refused while a video or audio is attached. Otherwise the given list replaces the whole
     * selection. The first call also configures the grid, touch handling and adapter; later calls
     * only refresh the list.
     */
    private fun setPhotos(list: List<Item>) {
        if (videoBean != null) {
            toast("视频与照片无法同时选择")
        } else if (audioBean != null) {
            toast("语音与照片无法同时选择")
        } else {
            photos.clear()
            photos.addAll(list)

            if (photos.isNotEmpty()) {
                square_dynamic_create_fl_media.show()
                square_dynamic_create_rv_photos.show()
            }

            if (square_dynamic_create_rv_photos.adapter == null) {
                square_dynamic_create_fl_media.show()
                square_dynamic_create_rv_photos.show()

                // Three columns with a 4 dp inset between items.
                val spanCount = 3// 每行显示3个
                val itemDecoration = MediaGridInset(
                        spanCount,
                        SizeUtils.dp2px(4f),
                        false
                )
                square_dynamic_create_rv_photos.layoutManager =
                        GridLayoutManager(mContext, spanCount)
                square_dynamic_create_rv_photos.addItemDecoration(itemDecoration)

                square_dynamic_create_rv_photos.addOnItemTouchListener(object :
                        OnRecyclerItemClickListener(square_dynamic_create_rv_photos) {
                    override fun onItemClick(vh: RecyclerView.ViewHolder?) {

                    }

                    // A long press enlarges the item and starts an ItemTouchHelper drag; dragState
                    // then reports the start and the end.
                    override fun onItemLongClick(vh: RecyclerView.ViewHolder) {
                        mDragDeleteCallBack.setNeedScaleBig(true)
                        mItemTouchHelper.startDrag(vh)
                    }
                })

                mDragDeleteCallBack.setDragListener(mIDragViewListener)
                mItemTouchHelper.attachToRecyclerView(square_dynamic_create_rv_photos)

                // The placeholder is sized before the adapter is attached, so the grid's space is
                // reserved for the first layout.
                updatePhotosPlaceholder()
                square_dynamic_create_rv_photos.adapter = adapter

                updateMediaChoose()

            } else {
                updatePhotosPlaceholder()
                adapter.setItemList(photos)
                updateMediaChoose()
            }
        }
    }

    /**
     * Sizes the placeholder by row count: 1–3 photos take 74 dp, 4–6 take 152 dp, and 7 or more
     * take 230 dp. For example, 5 photos give 152 dp. No photos hide it.
     */
    private fun updatePhotosPlaceholder() {
        if (photos.isEmpty()) {
            square_dynamic_create_v_photo_placeholder.gone()
        } else {
            square_dynamic_create_v_photo_placeholder.show()
            val layoutParams = square_dynamic_create_v_photo_placeholder.layoutParams
            if (photos.size < 4) {
                layoutParams.height = SizeUtils.dp2px(74f)
            } else if (photos.size < 7) {
                layoutParams.height = SizeUtils.dp2px(152f)
            } else {
                layoutParams.height = SizeUtils.dp2px(230f)
            }
            square_dynamic_create_v_photo_placeholder.layoutParams = layoutParams
        }
    }

    /**
     * Refused while photos or audio are present. Otherwise it stores the video, loads a thumbnail
     * frame from its URL with Glide, and sets the preview and delete click handlers. Delete clears
     * videoBean and hides the media area.
     */
    private fun setVideo(videoBean: VideoBean) {
        if (photos.isNotEmpty()) {
            toast("照片与视频无法同时选择")
        } else if (audioBean != null) {
            toast("语音与视频无法同时选择")
        } else {
            this.videoBean = videoBean
            square_dynamic_create_fl_media.show()

            square_dynamic_create_rl_video.show()
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(videoBean.url)
                    .apply(RequestOptions().override(OverrideSizeUtil.OverrideSize()))
                    .into(square_dynamic_create_iv_video)

            square_dynamic_create_iv_video.click {
                AimyVideoPrePlayer.play(
                        this@DynamicCreateActivity,
                        videoPlayerHelper,
                        square_dynamic_create_iv_video,
                        videoBean.url,
                        mStatusBarHeight
                )
            }

            square_dynamic_create_v_video_delete.click {
                this@DynamicCreateActivity.videoBean = null
                square_dynamic_create_rl_video.gone()
                square_dynamic_create_fl_media.gone()
                updateMediaChoose()
            }
            updateMediaChoose()
        }
    }

    /**
     * Refused while photos or a video are present. The duration is converted from milliseconds to
     * whole seconds by truncation, e.g. 12,800 ms shows 12. Playback stops any current audio
     * before starting the new source; delete stops playback before clearing audioBean.
     */
    private fun setAudio(audioBean: AudioBean) {
        if (photos.isNotEmpty()) {
            toast("照片与语音无法同时选择")
        } else if (videoBean != null) {
            toast("视频与语音无法同时选择")
        } else {
            this.audioBean = audioBean

            square_dynamic_create_fl_media.show()
            square_dynamic_create_ll_audio.show()
            // The duration is converted from milliseconds to whole seconds by truncation, e.g.
            // 12,800 ms becomes 12.
            square_dynamic_create_vv_audio.setAudio((audioBean.duration / 1000).toInt())
            square_dynamic_create_iv_audio_play.show()
            // The cover container is emptied so a previous recording's player cover is not left in
            // it.
            square_dynamic_create_vv_audio_cover.removeAllViews()

            square_dynamic_create_vv_audio?.click {
                square_dynamic_create_iv_audio_play.gone()
                audioPlayerHelper?.attachContainer(square_dynamic_create_vv_audio_cover)
                audioPlayerHelper?.stop()
                val dataSource = DataSource()
                dataSource.setData(audioBean.url)
                audioPlayerHelper?.playAudio(dataSource)
            }

            // Playback is stopped before audioBean is cleared, so a deleted recording does not
            // keep playing.
            square_dynamic_create_v_audio_delete.click {
                audioPlayerHelper?.stop()
                this@DynamicCreateActivity.audioBean = null

                square_dynamic_create_ll_audio.gone()
                square_dynamic_create_fl_media.gone()
                updateMediaChoose()
            }
            updateMediaChoose()
        }
    }

    /**
     * A topic passed at launch preselects the topic tag; without it the tag shows its empty state.
     */
    override fun initData() {

        if (intent.hasExtra(PARAMS_KEY_TOPIC_BEAN)) {
            topicBean = intent.getParcelableExtra(PARAMS_KEY_TOPIC_BEAN)
        }
        setTopic(topicBean)
    }

    /**
     * Both fragments get the same three flags so they can restrict which media they still offer;
     * the release button is then re-evaluated.
     */
    private fun updateMediaChoose() {
        val hasPhoto = photos.isNotEmpty()
        val hasVideo = videoBean != null
        val hasAudio = audioBean != null
        audioRecordingFragment.updateMedia(hasPhoto, hasVideo, hasAudio)
        photoVideoFragment.updateMedia(hasPhoto, hasVideo, hasAudio)
        releaseBtnUpdate()
    }

    /**
     * Enabled when there is non-blank text or any media; a disabled button is drawn at 40%
     * opacity.
     */
    private fun releaseBtnUpdate() {
        square_dynamic_create_tv_release.isEnabled = (square_dynamic_create_et.text.toString()
            .isNotBlank() || photos.isNotEmpty() || audioBean != null || videoBean != null)
        if (square_dynamic_create_tv_release.isEnabled) {
            square_dynamic_create_tv_release.alpha = 1f
        } else {
            square_dynamic_create_tv_release.alpha = 0.4f
        }
    }

    /**
     * The result is routed by asking each source whether the request code is its own; the branches
     * are checked in this order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (VideoClipActivity.isResultFromVideoClipActivity(requestCode)) {
            VideoClipActivity.getResultPath(
                requestCode,
                resultCode,
                data
            )?.let {
                // A clip with zero width or height is rejected, and the toast is shown on
                // whichever activity is on top.
                if (it.width != 0f && it.height != 0f) {
                    setVideo(it)
                } else {
                    val activity = ActivityUtils.getTopActivity()
                    activity.toast("sorry该视频无法选择，更换一个吧~")
                }
            }
        } else if (TopicChooseActivity.isResultFromTopicChooseActivity(requestCode)) {
            if (TopicChooseActivity.isChooseSuccess(resultCode)) {
                // first tells whether a choice was made; a null second means the topic was
                // cleared, otherwise the topic is logged and applied.
                TopicChooseActivity.getResult(requestCode, resultCode, data).let {
                    if (it.first) {
                        val topic = it.second
                        if (topic == null) {
                            topicBean = null
                            setTopic(null)
                        } else {
                            StatisticsCenter.putEvent(
                                StatisticsEvent.TopicChooseEvent(
                                    pageName(),
                                    topic.id.toString(),
                                    topic.name
                                )
                            )
                            topicBean = topic
                            setTopic(topic)
                        }
                    }
                }
            }
        } else if (AlbumPreviewNewActivity.isResultFromPreviewActivity(requestCode)) {
            // The album preview result only refreshes the fragment's selection.
            AlbumPreviewNewActivity.getResult(requestCode, resultCode, data)?.let {
                photoVideoFragment.refreshSelected(ArrayList(it))
            }
        } else if (CameraUtils.isFromCapture(requestCode)) {
            // Camera captures are forwarded to the photo fragment, which owns the picked images.
            photoVideoFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    //拖拽监听
    private val mIDragViewListener = object : IDragViewListener {
        /**
         * @param delete 是否在删除区域
         */
        override fun deleteState(delete: Boolean) {
        }

        /**
         * 拖拽状态
         *
         * @param isStart 是否开始了拖拽
         */
        override fun dragState(isStart: Boolean) {
            // At the start of a drag, the tabs are collapsed, and the grid's child index is saved
            // before bringToFront moves it to the top. At the end, the grid is reinserted at that
            // index to restore the original drawing order, and the fragment's selection is
            // refreshed from photos.
            setIsDrag(isStart)
            if (isStart) {
                square_dynamic_create_rtl.setState(ResourceTabLayoutState.STATE_COLLAPSED)
                rvPhotosIndex =
                        square_dynamic_create_fl_content.indexOfChild(square_dynamic_create_rv_photos)
                square_dynamic_create_rv_photos.bringToFront()
            } else {
                square_dynamic_create_fl_content.removeView(square_dynamic_create_rv_photos)
                square_dynamic_create_fl_content.addView(
                        square_dynamic_create_rv_photos,
                        rvPhotosIndex
                )
                photoVideoFragment.refreshSelected(photos)
            }
        }

        override fun clearView() {

        }
    }

    /**
     * Valid only between the start and the end of a drag.
     */
    private var rvPhotosIndex = 0

    fun setIsDrag(isDrag: Boolean) {
        this.isDrag = isDrag
    }


    /**
     * Returning true consumes the back key so a recording cannot be abandoned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && isRecording) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * Releases both players and removes the layout and location listeners that initView
     * registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioPlayerHelper?.destroy()
        videoPlayerHelper?.destroy()
        rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(mOnGlobalLayoutListener)
        AMapLocationProvider.getLocationManager().removeListener(locationListener)
    }

    /**
     * Playback stops whenever the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        audioPlayerHelper?.stop()
        videoPlayerHelper?.stop()
    }

    /**
     * Playback pauses and the keyboard is hidden when the screen loses focus.
     */
    override fun onPause() {
        super.onPause()
        audioPlayerHelper?.pause()
        videoPlayerHelper?.pause()
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * On show, the tab layout's middle height is what remains of the screen after the status bar,
     * 44 dp, 48 dp, the keyboard and, if shown, the navigation bar. For example, at 3x density a
     * 2340 px screen with an 80 px status bar and a 900 px keyboard gives 2340-80-132-144-900 =
     * 1084, or 954 with a 130 px navigation bar. On hide, the tabs stay anchored and refresh once
     * if a tab tap caused the hide; otherwise they collapse.
     */
    private fun keyBoardChange(isShow: Boolean) {
        if (isShow) {
            isKeyboardShow = true
            hasRefresh = false
            keyboardHeight?.let {
                var mediaHeight = ScreenUtils.getScreenHeight() - mStatusBarHeight - SizeUtils.dp2px(
                        44f
                ) - SizeUtils.dp2px(48f) - it
                if (isNavigationBarShow == true) {
                    mediaHeight -= BarUtils.getNavBarHeight()
                }

                //防止键盘频繁弹出收起造成的高度不同更换高度引起键盘的再次弹起
                if (square_dynamic_create_rtl.middleHeight != mediaHeight) {
                    square_dynamic_create_rtl.middleHeight = mediaHeight
                }
            }
            square_dynamic_create_rtl.setIsKeyboardShow(isShow)
            square_dynamic_create_rtl.setState(ResourceTabLayoutState.STATE_ANCHORED)
        } else {
            isKeyboardShow = false
            square_dynamic_create_rtl.setIsKeyboardShow(isShow)
            // A tab tap hid the keyboard, so the layout stays anchored and its content height is
            // refreshed once until the keyboard shows again.
            if (isClickTab) {
                //点击了TabBar，并且键盘已经弹起，则说明状态成功变更为锚点
                isClickTab = false
                if (!hasRefresh) {
                    hasRefresh = true
                    square_dynamic_create_rtl.refreshContentHeight()
                }
            } else {
                square_dynamic_create_rtl.setState(ResourceTabLayoutState.STATE_COLLAPSED)
            }
        }
    }

    private val mResourceTabLayoutCallBack = object : ResourceTabLayoutCallBack {

        override fun onStateChanged(view: ResourceTabLayout, oldState: ResourceTabLayoutState, newState: ResourceTabLayoutState) {

        }

        override fun onSlide(
                view: ResourceTabLayout,
                slideOffset: Float
        ) {

        }
    }

    /**
     * Runs on every layout pass: the one-time initial sizing first, then keyBoardChange only when
     * the detected keyboard visibility differs from the stored flag.
     */
    private val mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                checkTabHeight()
                val change = isKeyboardShown()
                if (change != isKeyboardShow) {
                    keyBoardChange(change)
                }
            }

    /**
     * The first pass sizes the tab layout from the last cached keyboard height, defaulting to 308
     * dp, so the layout fits before the keyboard has ever been measured.
     */
    private fun checkTabHeight() {
        if (!hasCheckTabHeight) {
            hasCheckTabHeight = true
            val keyboardHeightCache: Int = MMKV.defaultMMKV().decodeInt("KEY_HEIGHT_KEYBOARD", SizeUtils.dp2px(308f))
            var mediaHeight = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - SizeUtils.dp2px(
                    44f
            ) - SizeUtils.dp2px(48f) - keyboardHeightCache
            if (NavigationUtils.navigationBarIsShow(this)) {
                mediaHeight -= BarUtils.getNavBarHeight()
            }
            square_dynamic_create_rtl.middleHeight = mediaHeight
            square_dynamic_create_rtl.refreshContentHeight()
        }
    }

    /**
     * The keypad height is the decor view height minus the visible frame height, less the status
     * bar and the navigation bar when shown. Anything over 100 dp counts as an open keyboard and
     * is cached in the field and in MMKV. For example, decor 2340, visible frame 1230, status bar
     * 80 and navigation bar 130 give 900 px, which is over 300 px at 3x density.
     */
    private fun isKeyboardShown(): Boolean {
        val r = Rect()
        rootView?.getWindowVisibleDisplayFrame(r)
        val screenHeight = window.decorView.height
        val keypadHeight = screenHeight - (r.bottom - r.top)

        // Navigation bar visibility is read once and reused on later layout passes.
        if (isNavigationBarShow == null) {
            isNavigationBarShow = NavigationUtils.navigationBarIsShow(this)
        }

        val keyboardHeight: Int
        if (isNavigationBarShow == true) {
            keyboardHeight = keypadHeight - mStatusBarHeight - NavigationUtils.getNavigationBarHeight(this)
        } else {
            keyboardHeight = keypadHeight - mStatusBarHeight
        }

        if (keyboardHeight > SizeUtils.dp2px(100f)) {
            this.keyboardHeight = keyboardHeight
            MMKV.defaultMMKV().encode("KEY_HEIGHT_KEYBOARD", keyboardHeight)
            return true// 键盘弹出
        }
        return false// 键盘收起
    }

    /**
     * An open image browser or video preview takes the back press first; only otherwise does the
     * exit logic run.
     */
    override fun onBackPressed() {
        if (!ImageBrowseUtils.handleBackPressed(this) && !AimyVideoPrePlayer.handleBackPressed(this)) {
            back()
        }
    }

    /**
     * An empty draft closes the screen at once. Any text or media asks for confirmation first, and
     * only the confirm action finishes.
     */
    private fun back() {
        if (square_dynamic_create_et.text.isNullOrBlank() && photos.isEmpty() && audioBean == null && videoBean == null
        ) {
            finish()
        } else {
            CommDialog.builder(mContext)
                .setTitleStr("退出确认")
                .setContentStr("退出将丢失已添加的内容")
                .setCancelStr("我手滑了")
                .setConfirmStr("放弃发布")
                .setConfirmClick { finish() }
                .build().show()
        }
    }


    /**
     * 图片预览
     */
    private var imageBrowse: ImageBrowse? = null

    /**
     * The guide overlay appears until it is tapped once; the tap stores the "key_guide_dynamic"
     * flag so it stays hidden from then on.
     */
    private fun showDynamicGuide() {
        val mmkv = MMKV.defaultMMKV()
        if (!mmkv.decodeBool("key_guide_dynamic") && !mActivity.isFinishing) {
            guide_dynamic_parent.show()
            guide_dynamic_parent.click {
                mmkv.encode("key_guide_dynamic", true)
                guide_dynamic_parent.gone()
            }
        } else {
            guide_dynamic_parent.gone()
        }
    }


    /**
     * Registered in initView. onSuccess opens the camera and onError shows a toast.
     */
    private val mOnCameraListener = object : CameraUtils.OnCameraListener {

        override fun onSuccess() {
            CameraUtils.openCamera(mActivity as CommActivity)
        }

        override fun onAlbumPath(urlPath: String?) {

        }

        override fun onError() {
            toast("拍照出错")
        }

    }


    var hasLocationPermission = true
    var city = ""
    /**
     * cityCody is the value sent as the city code when the location tag is shown.
     */
    var cityCody = ""

    /**
     * Created with the activity. Passed to startLocation in initView and removed in onDestroy.
     */
    val locationListener = LocationListenerImpl(this)

    //判断图片的角度，是否需要反转真实宽高
    private fun correctPicWidthAndHeight(bean: PicBean): PicBean {
        // Missing dimensions are read by decoding only the file's bounds. Then, for an EXIF
        // orientation of 90 or 270 degrees, width and height are swapped, e.g. 4000x3000 becomes
        // 3000x4000. Any exception is printed, and the bean keeps whatever values it had reached.
        try {
            if (bean.height == 0 || bean.width == 0) {
                val opts = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(bean.url, opts)
                opts.inSampleSize = 1
                opts.inJustDecodeBounds = false
                val rawWidth = opts.outWidth
                val rawHeight = opts.outHeight
                bean.width = rawWidth
                bean.height = rawHeight
            }

            val exifInterface = ExifInterface(bean.url)
            val orientation: Int = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                val temW: Int = bean.width
                val temH: Int = bean.height
                bean.width = temH
                bean.height = temW
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The same instance is returned, changed in place.
        return bean
    }

}
