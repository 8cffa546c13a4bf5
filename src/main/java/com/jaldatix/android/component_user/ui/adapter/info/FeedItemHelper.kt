/*
 * Binds one feed post into a recycled list row and wires the row's clicks. It also keeps one audio
 * player that every voice post in the list shares. bindData first clears every listener and hides
 * optional views, then fills them from the FeedBean and picks a releasing, failed or normal state.
 * The observe* methods subscribe, with the activity as owner, to app-wide event holders and patch
 * the adapter's data in place. observeFeedRelease, its success, failure and clear-cache callbacks,
 * and afterRefresh share localFeedBean, the locally published post kept at the top until the
 * server result replaces it or it is removed.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.FeedCommentNumberGlobal
import com.jaldatix.android.commonlibrary.global.FeedDeletedGlobal
import com.jaldatix.android.commonlibrary.global.FeedLikeStateGlobal
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.repository.FeedRepository
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FeedRemoteDataSource
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.LocationUtils
import com.jaldatix.android.commonlibrary.utils.NumberUtil
import com.jaldatix.android.commonlibrary.utils.TimeFomartUtils
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.view.audio.VoicePlayCover
import com.jaldatix.android.commonlibrary.view.audio.VoiceView
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout
import com.jaldatix.android.commonlibrary.view.ninegridview.ItemClickListener
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView
import com.jaldatix.android.commonlibrary.weidgt.dialog.BottomMenu
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_square.ui.dynamic.detail.FeedDetailActivity
import com.jaldatix.android.component_user.ui.viewmodel.FeedViewModel
import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel
import com.jaldatix.android.component_user.ui.viewmodel.ReportFeedViewModel
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.jaldatix.android.media.AudioPlayerHelper
import com.jaldatix.android.media.entity.DataSource
import com.jaldatix.android.media.receiver.ReceiverGroup
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 动态帮助类
 */
class FeedItemHelper(
        internal val activity: CommActivity,
        internal val callback: FeedItemCallback,
        private val isFeedDetailActivity: Boolean = false,
        internal val followViewModel: FollowViewModel,
        internal val feedViewModel: FeedViewModel,
        internal val reportFeedViewModel: ReportFeedViewModel
) : KodeinAware {
    /**
     * The container is built lazily on first injection and extends the application container. The
     * data source and repository singletons therefore live in this helper's own container, so each
     * FeedItemHelper gets its own pair.
     */
    override val kodein = Kodein.lazy {
        extend(BaseApplication.INSTANCE.kodein)
        bind<FeedRemoteDataSource>() with singleton(creator = FeedRemoteDataSourceFactory)
        bind<FeedRepository>() with singleton(creator = FeedRepositoryFactory)
    }
    /**
     * Resolved through the lazy kodein above. In this class it is first touched when a like is
     * tapped.
     */
    private val feedRepository: FeedRepository by instance()
    /**
     * The post this screen is publishing, set when a matching release event is added. The success
     * and clear-cache paths clear it; the failure path keeps it, marked failed. When it is null,
     * those three callbacks skip their row updates, and afterRefresh does nothing.
     */
    private var localFeedBean: FeedBean? = null
    /**
     * Read once at construction and never refreshed, so distances use the location from when the
     * helper was created. 0.0 in either coordinate is treated as unknown in bindData.
     */
    private var myLat: Double = LocationUtils.getLatitude()
    private var myLng: Double = LocationUtils.getLongitude()
    /**
     * One player for all rows. A row whose audio url equals the player's current data source gets
     * the player's view attached, so playback survives rebinding.
     */
    internal var audioPlayerHelper: AudioPlayerHelper? = null

    /**
     * The player is created once per helper, and the VoicePlayCover receiver is registered in its
     * receiver group before any container is attached.
     */
    init {
        audioPlayerHelper = AudioPlayerHelper(activity)
        audioPlayerHelper?.switchDecoder(1)
        val mReceiverGroup = ReceiverGroup()
        mReceiverGroup.addReceiver("VoicePlayerCover", VoicePlayCover(activity))
        audioPlayerHelper?.receiverGroup = mReceiverGroup
    }

    /**
     * 绑定数据
     */
    fun bindData(view: View, bean: FeedBean) {
        // Every id must exist in the item layout. A null from findViewById assigned to these
        // non-null locals throws at once.
        val riv_head: RoundImageView = view.findViewById(R.id.square_item_dynamic_riv_head)
        val tv_nickname: TextView = view.findViewById(R.id.square_item_dynamic_tv_nickname)
        val iv_gender: ImageView = view.findViewById(R.id.square_item_dynamic_iv_gender)
        val tv_age: TextView = view.findViewById(R.id.square_item_dynamic_tv_age)
        val tv_location: TextView = view.findViewById(R.id.square_item_dynamic_tv_city)
        val iv_menu: ImageView = view.findViewById(R.id.square_item_dynamic_iv_menu)
        val iv_delete: ImageView = view.findViewById(R.id.square_item_dynamic_iv_delete)
        val iv_reload: ImageView = view.findViewById(R.id.square_item_dynamic_iv_reUpload)
        val expandableLayout: ExpandLayout = view.findViewById(R.id.square_item_dynamic_el)
        val imageView: ImageView = view.findViewById(R.id.square_item_dynamic_iv_single)
        val video: ImageView = view.findViewById(R.id.square_item_dynamic_iv_video)
        val nineGridView: NineGridView<PicBean> = view.findViewById(R.id.square_item_dynamic_ngv)
        val audioView: ConstraintLayout = view.findViewById(R.id.square_item_dynamic_voice)
        val voiceView: VoiceView = view.findViewById(R.id.square_item_dynamic_vv)
        val ivPlay: ImageView = view.findViewById(R.id.square_item_dynamic_iv_play)
        val rlCover: RelativeLayout = view.findViewById(R.id.square_item_dynamic_rl_audio_cover)
        val tvTagLocation: TextView = view.findViewById(R.id.square_item_dynamic_tv_tag_location)
        val tvTagTopic: TextView = view.findViewById(R.id.square_item_dynamic_tv_tag_topic)
        val tvTime: TextView = view.findViewById(R.id.square_item_dynamic_tv_time)
        val tvComments: TextView = view.findViewById(R.id.square_item_dynamic_tv_comments)
        val tvLike: TextView = view.findViewById(R.id.square_item_dynamic_tv_likes)
        val tvChat: TextView = view.findViewById(R.id.square_item_dynamic_tv_chat)
        val line1: View = view.findViewById(R.id.square_item_dynamic_v_line1)
        val line2: View = view.findViewById(R.id.square_item_dynamic_v_line2)
        val dayText: TextView = view.findViewById(R.id.time_1)
        val monthText: TextView = view.findViewById(R.id.time_2)
        val clockText: TextView = view.findViewById(R.id.time_3)
        // whereDays picks the date column style. 1 and 2 show the 今天/昨天 labels with
        // getFriendlyTimeSpan2 as the clock text. 3 shows day, month plus 月, and HH:mm. Any other
        // result, or a null createTime, leaves these three texts unchanged.
        bean.createTime?.let {
            when (TimeUtil.whereDays(it)) {
                1 -> {
                    dayText.text = "今天"
                    monthText.text = ""
                    clockText.text = TimeUtil.getFriendlyTimeSpan2(it)
                }
                2 -> {
                    dayText.text = "昨天"
                    monthText.text = ""
                    clockText.text = TimeUtil.getFriendlyTimeSpan2(it)
                }
                3 -> {
                    dayText.text = TimeFomartUtils.longFormatDate(it, "dd")
                    monthText.text = TimeFomartUtils.longFormatDate(it, "MM") + "月"
                    clockText.text = TimeFomartUtils.longFormatDate(it, "HH:mm")
                }
            }
        }


        // Rows are recycled, so each listener is cleared and each optional view hidden before this
        // bean fills them. Otherwise a previous post's clicks or media would stay visible. Alpha
        // and enabled state are not reset here; the release-state when block below sets them on
        // every bind.
        view.setOnClickListener(null)
        riv_head.setOnClickListener(null)
        tv_nickname.text = ""
        tv_nickname.setOnClickListener(null)
        iv_menu.show()
        iv_menu.setOnClickListener(null)
        iv_delete.gone()
        iv_delete.setOnClickListener(null)
        iv_reload.gone()
        iv_reload.setOnClickListener(null)
        tvTagLocation.setOnClickListener(null)
        tvTagLocation.gone()
        tvTagTopic.setOnClickListener(null)
        tvTagTopic.gone()
        expandableLayout.setOnClickListener(null)
        expandableLayout.setText("", false)
        audioView.gone()
        audioView.setOnClickListener(null)
        imageView.gone()
        video.gone()
        nineGridView.gone()
        tvComments.setOnClickListener(null)
        tvLike.setOnClickListener(null)
        tvChat.setOnClickListener(null)
        // A fresh NineGridAdapter is set on each bind before setImagesData may use it.
        nineGridView.adapter = NineGridAdapter()

        // Navigation is wired only when the bean has an id. Inside the detail screen the comment
        // button opens the soft keyboard and the divider lines swap. Elsewhere the root, the
        // comment count and the content each open FeedDetailActivity, and the comment count passes
        // the extra null and true arguments.
        bean.id?.let {
            if (isFeedDetailActivity) {
                line1.gone()
                line2.show()
                tvComments.click {
                    KeyboardUtils.showSoftInput(activity)
                }
            } else {
                view.click { FeedDetailActivity.startActivity(activity, it) }
                tvComments.click { FeedDetailActivity.startActivity(activity, it, null, true) }
                expandableLayout.click { FeedDetailActivity.startActivity(activity, it) }
            }
        }
        riv_head.click { activity.toast("跳转到个人详情页") }
        tv_nickname.click { activity.toast("跳转到个人详情页") }
        // Records the element-click statistic, then calls laud with an empty subscriber. The icon
        // and count are not changed here; they change only when the row is rebound, for example
        // through observeLikeState.
        tvLike.click {
            StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(activity.pageName(), activity.pageName(), activity.pageId(), "112"))
            LogUtils.e("点击比心")
            bean.id?.let {
                LogUtils.e("点击比心 id=${it}")
                feedRepository.laud(it).subscribe { }
            }
        }
        tvChat.click { activity.toast("跳转到私聊") }

        // Gender 1 and 2 pick an icon and anything else clears it. Age is written only when a
        // birthday is present; otherwise tv_age keeps whatever text it had.
        bean.user?.let {
            riv_head.load(it.avatarUrl)
            tv_nickname.text = it.userName
            if (it.gender == 1)
                iv_gender.setImageResource(R.drawable.ic_male)
            else if (it.gender == 2)
                iv_gender.setImageResource(R.drawable.ic_female)
            else
                iv_gender.setImageBitmap(null)
            it.birthday?.let { bir ->
                tv_age.text = TimeUtil.getAge(bir).toString()
            }
        }
        // The tag shows whenever cityCode is set. Distance text is used only when the signed-in
        // user's city code equals the post's, both own coordinates are non-zero and the post has
        // coordinates. In every other case the region full name from CityUtils is shown. Distances
        // of 1000 or more are divided by 1000 with one decimal, e.g. 1500 gives "1.5Km". Shorter
        // ones are truncated, e.g. 640.7 gives "640m".
        bean.cityCode?.let {
            tvTagLocation.show()
            UserManager.getInstance().userBean?.cityCode?.let { cityCode ->
                if (UserManager.getInstance().userBean?.cityCode == it) {
                    val lat = bean.latitude
                    val lng = bean.longitude
                    if (myLat != 0.0 && myLng != 0.0 && lat != null && lng != null) {
                        val dis = LocationUtils.getAMapDistance(myLat, myLng, lat, lng)
                        tvTagLocation.text = if (dis >= 1000) {
                            String.format("%.1f", dis / 1000f) + "Km"
                        } else {
                            "${dis.toInt()}m"
                        }
                    } else {
                        tvTagLocation.text = CityUtils.getCityEntityByCode(it)?.regionFullName
                    }
                } else {
                    tvTagLocation.text = CityUtils.getCityEntityByCode(it)?.regionFullName
                }
            } ?: run {
                tvTagLocation.text = CityUtils.getCityEntityByCode(it)?.regionFullName
            }

            // The callback gets the displayed text, which may be a distance rather than a city
            // name, plus the raw code.
            tvTagLocation.click { callback.cityClick(tvTagLocation.text.toString(), it) }
        }
        bean.topic?.let {
            tvTagTopic.show()
            tvTagTopic.text = it.name
            tvTagTopic.click { callback.topicClick(it) }
        }
        // Posts newer than 6000 ms show 刚刚. For example, createTime 4000 ms ago gives 刚刚, and 7000
        // ms ago falls to getFriendlyTimeSpanByNow.
        bean.createTime?.let {
            if (System.currentTimeMillis() - it < 6000) {
                tvTime.text = "刚刚"
            } else {
                tvTime.text = TimeUtils.getFriendlyTimeSpanByNow(it)
            }
        }
        // The like icon follows hasLaud. compoundDrawablePadding is in pixels, so 4 is not scaled
        // by density.
        if (bean.hasLaud()) {
            val drawableLeft = activity.getResDrawable(R.drawable.ic_square_praised)
            tvLike.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            tvLike.compoundDrawablePadding = 4
        } else {
            val drawableLeft = activity.getResDrawable(R.drawable.ic_square_praise)
            tvLike.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            tvLike.compoundDrawablePadding = 4
        }
        // A null count is shown as 0 through getFormatNumber.
        tvLike.text = NumberUtil.getFormatNumber(bean.laudNum ?: 0)
        tvComments.text = NumberUtil.getFormatNumber(bean.commentNum ?: 0)
        tvChat.text = "约玩"
        // isReleasing is checked first, so a bean flagged both releasing and failed is shown as
        // releasing. The two unpublished states dim the actions to 0.4 and disable them. The
        // normal branch must restore alpha 1 and enabled, because the reset block above leaves
        // them as the previous bean set them.
        when {
            bean.isReleasing -> {
                iv_menu.show()
                iv_delete.gone()
                iv_reload.gone()
                iv_menu.alpha = 0.4f
                tvLike.alpha = 0.4f
                tvComments.alpha = 0.4f
                tvChat.alpha = 0.4f
                iv_menu.isEnabled = false
                tvLike.isEnabled = false
                tvComments.isEnabled = false
                tvChat.isEnabled = false
            }
            // A failed post hides the menu and offers delete and re-upload. Both go to the host
            // callback without passing the bean.
            bean.isReleaseFailed -> {
                iv_menu.gone()
                iv_delete.show()
                iv_reload.show()
                iv_delete.click { callback.deleteClick() }
                iv_reload.click { callback.reUploadClick() }
                iv_menu.alpha = 0.4f
                tvLike.alpha = 0.4f
                tvComments.alpha = 0.4f
                tvChat.alpha = 0.4f
                iv_menu.isEnabled = false
                tvLike.isEnabled = false
                tvComments.isEnabled = false
                tvChat.isEnabled = false
            }
            else -> {
                iv_menu.show()
                // The menu records its statistic before opening menuClick for this bean.
                iv_menu.click {
                    StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(activity.pageName(), activity.pageName(), activity.pageId(), "108"))
                    menuClick(bean)
                }
                iv_menu.alpha = 1f
                tvLike.alpha = 1f
                tvComments.alpha = 1f
                tvChat.alpha = 1f
                iv_menu.isEnabled = true
                tvLike.isEnabled = true
                tvComments.isEnabled = true
                tvChat.isEnabled = true
            }
        }
        // A null feedContent keeps the empty text set in the reset block.
        bean.feedContent?.let {
            expandableLayout.setText(it, false)
        }
        // An empty list shows nothing. More than one picture uses the nine grid. Exactly one uses
        // the single image view sized to fit a 210dp box.
        bean.picUrls?.let { picUrls ->
            if (picUrls.isNotEmpty()) {
                if (picUrls.size > 1) {
                    nineGridView.show()
                    nineGridView.setImagesData(picUrls)
                    nineGridView.setImageClickListener(object : ItemClickListener<PicBean> {
                        // index and list are ignored. Every grid child is cast to ImageView, so
                        // the grid must hold only ImageViews, and the full url list is passed in
                        // picture order.
                        override fun onItemClick(context: Context, clickedView: ImageView, index: Int, list: List<PicBean>) {
                            // 九宫格中的所有图片控件
                            val imageViews = (0 until nineGridView.childCount).map { nineGridView.getChildAt(it) as ImageView }
                            callback.imageClick(imageViews.toMutableList(), getUrlListFromPicList(picUrls).toMutableList(), clickedView)
                        }
                    })
                } else {
                    val picBean = picUrls[0]
                    imageView.click {
                        callback.imageClick(mutableListOf(imageView), mutableListOf(picBean.url), imageView)
                    }
                    imageView.show()
                    var layoutParams = imageView.layoutParams
                    // Zero or equal sides give a 210dp square. Otherwise the longer side is 210dp
                    // and the other keeps the ratio. For example, width 1080 and height 1920 give
                    // height 210dp and width 210dp times 0.5625.
                    if (picBean.height != 0 && picBean.width != 0 && picBean.height != picBean.width) {
                        if (picBean.height > picBean.width) {
                            layoutParams.height = SizeUtils.dp2px(210f)
                            // toFloat on the divisor avoids integer division. Without it,
                            // 1080/1920 would be 0 and the width would collapse to 0.
                            layoutParams.width = (SizeUtils.dp2px(210f) * (picBean.width / picBean.height.toFloat())).toInt()
                        } else {
                            layoutParams.height = (SizeUtils.dp2px(210f) * (picBean.height / picBean.width.toFloat())).toInt()
                            layoutParams.width = SizeUtils.dp2px(210f)
                        }
                    } else {
                        layoutParams.height = SizeUtils.dp2px(210f)
                        layoutParams.width = SizeUtils.dp2px(210f)
                    }
                    imageView.layoutParams = layoutParams
                    imageView.load(ImageConfig.builder().url(picBean.url).noScaleType().thumbnail(0.1f).build())
                }
            }
        }
        // The cover container is emptied first because the player's view may still sit in the row
        // this view showed before. If the player is already loaded with this url, its view is
        // moved here and the play icon is hidden.
        bean.audio?.let { audioBean ->
            audioView.show()
            rlCover.removeAllViews()
            if (audioPlayerHelper?.dataSource?.data == audioBean.url) {
                ivPlay.gone()
                audioPlayerHelper?.attachContainer(rlCover)
            } else {
                ivPlay.show()
            }
            // The duration is divided by 1000 and truncated before conversion to Int.
            voiceView.setAudio((audioBean.duration / 1000).toInt())
            // A tap always moves the player view into this row and starts playback, replacing
            // whatever the shared player was playing.
            audioView.click {
                ivPlay.gone()
                rlCover.removeAllViews()
                audioPlayerHelper?.attachContainer(rlCover)
                val dataSource = DataSource(audioBean.url)
                // The bean id is stored on the source, with 0 when missing, so feedDelete can
                // later match and stop it.
                dataSource.id = bean.id ?: 0L
                audioPlayerHelper?.playAudio(dataSource)
            }
        }
        // Runs after the picture block and shares imageView with it, so for a bean with both, the
        // video's size and click win. width and height here are floats, so the ratio needs no
        // cast. The cover loads only when coverUrl is set.
        bean.video?.let {
            imageView.show()
            var layoutParams = imageView.layoutParams
            if (it.height != 0f && it.width != 0f && it.height != it.width) {
                if (it.height > it.width) {
                    layoutParams.height = SizeUtils.dp2px(210f)
                    layoutParams.width = (SizeUtils.dp2px(210f) * (it.width / it.height)).toInt()
                } else {
                    layoutParams.width = SizeUtils.dp2px(210f)
                    layoutParams.height = (SizeUtils.dp2px(210f) * (it.height / it.width)).toInt()
                }
            } else {
                layoutParams.height = SizeUtils.dp2px(210f)
                layoutParams.width = SizeUtils.dp2px(210f)
            }
            imageView.layoutParams = layoutParams
            imageView.click { callback.videoClick(it, imageView) }
            it.coverUrl?.let { coverUrl ->
                imageView.load(ImageConfig.builder().url(coverUrl).thumbnail(0.1f).noScaleType().build())
            }
            video.show()
        }
    }

    /**
     * 更多按钮Click
     */
    private fun menuClick(bean: FeedBean) {
        // The menu item's position indexes the shown list. The owner sees only delete. Others see
        // unfollow or follow depending on whether isFollow is exactly 1, plus report. A null id or
        // userId makes the chosen item do nothing.
        if (bean.userId == UserManager.getInstance().userID) {
            BottomMenu.builder(activity)
                    .menuList(mutableListOf("删除"))
                    .itemClick { position ->
                        if (position == 0) {
                            bean.id?.let { feedViewModel.deleteFeed(it) }
                        }
                    }
                    .build().show()
        } else {
            if (bean.isFollow == 1) {
                BottomMenu.builder(activity)
                        .menuList(mutableListOf("取消关注", "举报"))
                        .itemClick { position ->
                            when (position) {
                                0 -> bean.userId?.let { followViewModel.delete(it) }
                                1 -> bean.id?.let { reportFeedViewModel.reportFeed(it) }
                            }
                        }
                        .build().show()
            } else {
                BottomMenu.builder(activity)
                        .menuList(mutableListOf("关注", "举报"))
                        .itemClick { position ->
                            when (position) {
                                0 -> bean.userId?.let { followViewModel.create(it) }
                                1 -> bean.id?.let { reportFeedViewModel.reportFeed(it) }
                            }
                        }
                        .build().show()
            }
        }
    }

    /**
     * 从PicBeans中获得urls
     */
    internal fun getUrlListFromPicList(list: List<PicBean>): List<String> {
        // Keeps the order and size of the input list; an empty list gives an empty result.
        val urlsList: MutableList<String> = mutableListOf()
        list.forEach {
            urlsList.add(it.url)
        }
        return urlsList
    }

    /**
     * 评论数量观察
     */
    fun observeCommentNumber(adapter: UserPageAdapter) {
        // Every bean with the feed id is updated, not only the first. Its row is notified at index
        // plus headerLayoutCount because adapter positions count headers. For example, one header
        // and data index 2 give position 3.
        FeedCommentNumberGlobal.addObserve(activity) { feedId, number ->
            adapter.data.forEachIndexed { index, feedBean ->
                if (feedBean.id == feedId) {
                    feedBean.commentNum = number
                    adapter.notifyItemChanged(index + adapter.headerLayoutCount)
                }
            }
        }
    }

    /**
     * 点赞状态观察
     */
    fun observeLikeState(adapter: UserPageAdapter) {
        // Works the same as the comment-count observer: each match is updated and notified at its
        // header-offset position.
        FeedLikeStateGlobal.addObserve(activity) { feedId, isLaud ->
            adapter.data.forEachIndexed { index, feedBean ->
                if (feedBean.id == feedId) {
                    feedBean.isLaud = isLaud
                    adapter.notifyItemChanged(index + adapter.headerLayoutCount)
                }
            }
        }
    }

    /**
     * 关注状态观察
     */
    fun observeFollow(adapter: UserPageAdapter) {
        // One user can own many posts, so every match is updated and the whole list is redrawn.
        // The redraw happens even when nothing matched.
        FollowGlobal.addObserver(activity) { userId, isFollow ->
            adapter.data.forEach { feedBean ->
                if (feedBean.userId == userId) {
                    feedBean.isFollow = isFollow
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 动态删除状态通知观察
     */
    fun observeFeedDeleted(adapter: UserPageAdapter) {
        // Only the first matching post is removed; -1 means the post is not in this list.
        FeedDeletedGlobal.addObserve(activity) { feedId ->
            val index = adapter.data.indexOfFirst { it.id == feedId }
            if (index != -1) {
                adapter.remove(index)
            }
        }
    }

    /**
     * 动态发布观察
     * 本地缓存
     */
    fun observeFeedRelease(
            adapter: UserPageAdapter,
            recyclerView: RecyclerView,
            failure: (() -> Unit)? = null,
            clearCache: (() -> Unit)? = null,
            cityCode: String? = null,
            topicId: Long? = null
    ) {
        // The first lambda adds a publishing post. It acts only when rawClassName equals this
        // activity's localClassName, and a null name is ignored. cityCode takes precedence over
        // topicId as a filter; with neither, every post is added. The first releasing or failed
        // row is removed, so at most one local placeholder exists. The new bean goes to index 0 of
        // a copied list, the data is replaced, and the list scrolls to the top.
        FeedReleaseGlobal.addObserve(activity,
                { feedBean: FeedBean, rawClassName: String? ->
                    rawClassName?.let {
                        if (it == activity.localClassName) {
                            var isNeedAdd = false
                            if (cityCode != null) {
                                if (cityCode == feedBean.cityCode)
                                    isNeedAdd = true
                            } else if (topicId != null) {
                                if (topicId == feedBean.topicId)
                                    isNeedAdd = true
                            } else {
                                isNeedAdd = true
                            }
                            if (isNeedAdd) {
                                val beans1 = ArrayList(adapter.data)
                                var feedPosition = -1
                                for (i in beans1.indices) {
                                    if (beans1[i].isReleasing || beans1[i].isReleaseFailed) {
                                        feedPosition = i
                                        break
                                    }
                                }
                                if (feedPosition != -1) beans1.removeAt(feedPosition)
                                localFeedBean = feedBean
                                beans1.add(0, feedBean)
                                adapter.setNewData(beans1)
                                recyclerView.scrollToPosition(0)
                            }
                        }
                    }
                }, { result: FeedBean ->
            LogUtils.e("FeedReleaseGlobal successCallBack")
            // Success replaces the first releasing row with the server result and clears
            // localFeedBean only when that row is found. The player is stopped when its data
            // source is not an http url or when it has no data source.
            if (localFeedBean != null) {
                var feedPosition = -1
                val data = adapter.data
                for (i in data.indices) {
                    if (data[i].isReleasing) {
                        feedPosition = i
                        break
                    }
                }
                if (feedPosition != -1) {
                    localFeedBean = null
                    adapter.setData(feedPosition, result)
                }
                audioPlayerHelper?.dataSource?.data?.let {
                    if (!it.startsWith("http")) {
                        audioPlayerHelper?.stop()
                    }
                } ?: audioPlayerHelper?.stop()
            }
        }, {
            LogUtils.e("FeedReleaseGlobal failureCallBack")
            // Failure marks the stored local bean as failed and writes it back over the releasing
            // row, so bindData shows delete and re-upload. localFeedBean stays set, so
            // afterRefresh and clear-cache can still find it. The host's failure lambda runs in
            // all cases.
            if (localFeedBean != null) {
                var feedPosition = -1
                val data = adapter.data
                for (i in data.indices) {
                    if (data[i].isReleasing) {
                        feedPosition = i
                        break
                    }
                }
                if (feedPosition != -1) {
                    localFeedBean?.run {
                        isReleasing = false
                        isReleaseFailed = true
                        adapter.setData(feedPosition, this)
                    }
                }
            }
            failure?.invoke()
        }, {
            LogUtils.e("FeedReleaseGlobal clearCacheCallBack")
            // Clear-cache removes the first failed row and forgets the local bean. The player is
            // stopped under the same http test as on success. Unlike success, that stop runs even
            // when no local bean is pending, and the host's clearCache lambda always runs.
            if (localFeedBean != null) {
                var feedPosition = -1
                for (i in adapter.data.indices) {
                    if (adapter.data[i].isReleaseFailed) {
                        feedPosition = i
                        break
                    }
                }
                if (feedPosition != -1) {
                    adapter.remove(feedPosition)
                    localFeedBean = null
                }
            }
            audioPlayerHelper?.dataSource?.data?.let {
                if (!it.startsWith("http")) {
                    audioPlayerHelper?.stop()
                }
            } ?: audioPlayerHelper?.stop()
            clearCache?.invoke()
        })
    }

    /**
     * 刷新结束后调用
     */
    fun afterRefresh(adapter: UserPageAdapter) {
        // A refresh replaces the data with server posts, so the pending local post is put back at
        // index 0. Each call prepends once more, so it belongs once after each refresh.
        if (localFeedBean != null) {
            val beans = ArrayList(adapter.data)
            beans.add(0, localFeedBean)
            adapter.setNewData(beans)
        }
    }

    /**
     * 动态删除时停止对应音频
     */
    fun feedDelete(feedId: Long) {
        // Matches the id stored in the audio click. Audio from any other post keeps playing.
        if (audioPlayerHelper?.dataSource?.id == feedId) {
            audioPlayerHelper?.stop()
        }
    }

    /**
     * The host calls these pass-throughs from its own lifecycle. destroyPlayer leaves the
     * reference set, so this helper's player is not recreated afterwards.
     */
    fun playerPause() {
        audioPlayerHelper?.pause()
    }

    fun playerStop() {
        audioPlayerHelper?.stop()
    }

    fun destroyPlayer() {
        audioPlayerHelper?.destroy()
    }

    /**
     * Interactive interface
     */
    interface FeedItemCallback {
        fun menuClick()
        fun deleteClick()
        fun reUploadClick()
        fun imageClick(imageViewList: List<ImageView>, urlList: List<String>, targetImageView: ImageView)
        fun videoClick(videoBean: VideoBean, coverView: ImageView)
        fun cityClick(city: String, cityCode: String)
        fun topicClick(topicBea: TopicBean)
        fun notifyDataSetChange()
    }
}
