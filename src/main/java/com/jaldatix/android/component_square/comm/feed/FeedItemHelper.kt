/*
 * Binds one feed row's views to a FeedBean and keeps the adapter's list in step with app-wide feed
 * events. The constructor registers observers for comment counts, likes, deletions, follows and
 * releases, but only when an adapter is given. It also creates the image browser and the audio and
 * video player helpers. bindData resets every reused view before filling it, so a recycled row
 * keeps nothing from its previous feed. A feed being released locally is inserted at the top and
 * held in localFeedBean; the success, failure and clear-cache callbacks find that row by its
 * isReleasing or isReleaseFailed flag and then replace, mark or remove it.
 */
package com.jaldatix.android.component_square.comm.feed

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.base.BaseActivity
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.extention.loadWebp
import com.jaldatix.android.commonlibrary.global.FeedCommentNumberGlobal
import com.jaldatix.android.commonlibrary.global.FeedDeletedGlobal
import com.jaldatix.android.commonlibrary.global.FeedLikeStateGlobal
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.utils.FancyUtils
import com.jaldatix.android.commonlibrary.utils.LocationUtils
import com.jaldatix.android.commonlibrary.utils.NumberUtil
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.CustomSimpleDraweeView
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.view.audio.VoicePlayCover
import com.jaldatix.android.commonlibrary.view.audio.VoiceView
import com.jaldatix.android.commonlibrary.view.expandlayout.ExpandLayout
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView
import com.jaldatix.android.commonlibrary.weidgt.RandomPlaceholder
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.BottomMenu
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowse
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.util.NineGridAdapter
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.jaldatix.android.media.AudioPlayerHelper
import com.jaldatix.android.media.VideoPlayerHelper
import com.jaldatix.android.media.receiver.ReceiverGroup
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * @desc 动态列表item控件操作helper
 */
class FeedItemHelper(
    val pageName: String,
    val pageId: String,
    val activity: BaseActivity,
    val feedCommViewModel: FeedCommViewModel,
    val feedAdapter: FeedAdapter?,
    private val recyclerView:RecyclerView?,
    private val isFeedDetailActivity: Boolean = false,
    private val releaseFailure: (() -> Unit)? = null,
    private val clearCache: (() -> Unit)? = null,
    private val cityCode:String? = null,
    private val topicId:Long? = null
) {
    /**
     * Only invoked when the comment count is clicked in detail mode; in list mode comment clicks
     * go to the bound click handlers instead.
     */
    var showKeyboardCallback: (() -> Unit)? = null
    /**
     * The feed currently being released from this screen. It is set when the feed is inserted at
     * the top, cleared on success or clear-cache, and kept on failure so the row can be redrawn as
     * failed. afterRefresh prepends it again.
     */
    private var localFeedBean: FeedBean? = null
    /**
     * Read once when the helper is built and never updated. bindData treats 0.0 as an unknown
     * position and falls back to the city name.
     */
    private var myLat = LocationUtils.getLatitude()
    private var myLng = LocationUtils.getLongitude()
    /**
     * Assigned in init, so the nullable type only matters if a caller later sets it to null.
     */
    var imageBrowse: ImageBrowse?
    var videoPlayerHelper: VideoPlayerHelper?
    var audioPlayerHelper: AudioPlayerHelper?

    init {
        imageBrowse = ImageBrowseUtils.newInstance(activity)
        // Without an adapter no global observer is registered, so this helper then only binds
        // views. The observer lambdas read audioPlayerHelper when they fire, not here, so creating
        // the players after registration is fine.
        feedAdapter?.let {
            observeCommentNumber(it)
            observeLikeState(it)
            observeFeedDeleted(it)
            observeFollow(it)
            observeFeedRelease(it,recyclerView,releaseFailure,clearCache,cityCode,topicId)
        }
        videoPlayerHelper = VideoPlayerHelper(activity)
        audioPlayerHelper = AudioPlayerHelper(activity)
        audioPlayerHelper?.switchDecoder(1)
        // The VoicePlayCover receiver is what shows inside the audio cover container that bindData
        // attaches to the player.
        val mReceiverGroup = ReceiverGroup()
        mReceiverGroup.addReceiver("VoicePlayerCover", VoicePlayCover(activity))
        audioPlayerHelper?.setReceiverGroup(mReceiverGroup)
        initObserve()
    }

    /**
     * Shows feedback toasts for follow and unfollow requests made from the item menu. Both
     * observers are tied to the activity's lifecycle.
     */
    private fun initObserve() {
        feedCommViewModel.followLiveData.observeWithLoading(activity, null, {
            // A null result shows nothing. Relationship values 1 and 3 each show a different
            // toast; any other value shows none.
            it ?: return@observeWithLoading
            if (it.relationship == 1)
                activity.toast("关注成功，互关可成为好友哦")
            else if (it.relationship == 3)
                activity.toast("关注成功，你们已经是好友了")
        })
        feedCommViewModel.unfollowLiveData.observeWithLoading(activity, null, {
            activity.toast("已取消关注")
        })
    }

    /**
     * Must be called on every bind of a recycled row. Each view is reset first, then only the
     * parts the bean has are shown again. Click handlers capture this bean, so they always act on
     * the feed last bound to the row.
     */
    fun bindData(view: View, bean: FeedBean) {
        val head: RoundImageView = view.findViewById(R.id.square_item_dynamic_riv_head)
        val headPendant: CustomSimpleDraweeView = view.findViewById(R.id.square_item_dynamic_riv_head_pendant)
        val nickname: TextView = view.findViewById(R.id.square_item_dynamic_tv_nickname)
        val gender: ImageView = view.findViewById(R.id.square_item_dynamic_iv_gender)
        val age: TextView = view.findViewById(R.id.square_item_dynamic_tv_age)
        val city: TextView = view.findViewById(R.id.square_item_dynamic_tv_city)
        val menu: ImageView = view.findViewById(R.id.square_item_dynamic_iv_menu)
        val del: ImageView = view.findViewById(R.id.square_item_dynamic_iv_delete)
        val reUpload: ImageView = view.findViewById(R.id.square_item_dynamic_iv_reUpload)
        val expandText: ExpandLayout = view.findViewById(R.id.square_item_dynamic_el)
        val singleImage: ImageView = view.findViewById(R.id.square_item_dynamic_iv_single)
        val videoTag: ImageView = view.findViewById(R.id.square_item_dynamic_iv_video)
        val nineGridView: NineGridView<PicBean> = view.findViewById(R.id.square_item_dynamic_ngv)
        val audioVoice: ConstraintLayout = view.findViewById(R.id.square_item_dynamic_voice)
        val voiceView: VoiceView = view.findViewById(R.id.square_item_dynamic_vv)
        val voicePlay: ImageView = view.findViewById(R.id.square_item_dynamic_iv_play)
        val audioCover: RelativeLayout = view.findViewById(R.id.square_item_dynamic_rl_audio_cover)

        val location: TextView = view.findViewById(R.id.square_item_dynamic_tv_tag_location)
        val topic: TextView = view.findViewById(R.id.square_item_dynamic_tv_tag_topic)
        val time: TextView = view.findViewById(R.id.square_item_dynamic_tv_time)
        val comments: TextView = view.findViewById(R.id.square_item_dynamic_tv_comments)
        val likes: TextView = view.findViewById(R.id.square_item_dynamic_tv_likes)
        val chat: TextView = view.findViewById(R.id.square_item_dynamic_tv_chat)
        val line1: View = view.findViewById(R.id.square_item_dynamic_v_line1)
        val line2: View = view.findViewById(R.id.square_item_dynamic_v_line2)
        //初始化view
        view.setOnClickListener(null)
        // Reset block: listeners are cleared, text is emptied and optional views are hidden.
        // Without it, a recycled row would keep the previous feed's location, topic, image, audio
        // and click targets.
        head.setOnClickListener(null)
        nickname.text = ""
        nickname.setOnClickListener(null)
        age.text = ""
        menu.show()
        menu.setOnClickListener(null)
        del.gone()
        del.setOnClickListener(null)
        reUpload.gone()
        reUpload.setOnClickListener(null)
        location.setOnClickListener(null)
        location.gone()
        topic.setOnClickListener(null)
        topic.gone()
        expandText.setOnClickListener(null)
        expandText.setText("", false)
        expandText.gone()
        audioVoice.gone()
        audioVoice.setOnClickListener(null)
        singleImage.setImageBitmap(null)
        singleImage.gone()
        videoTag.gone()
        nineGridView.gone()
        comments.setOnClickListener(null)
        likes.setOnClickListener(null)
        chat.setOnClickListener(null)
        // A new adapter is set on each bind, so the grid never reuses the previous feed's image
        // list.
        nineGridView.adapter = NineGridAdapter()

        //处理点击事件
        bean.id?.let {
            // Item, comment and text clicks are wired only when the feed has an id. Detail mode
            // shows the second divider and uses the comment count to open the keyboard; list mode
            // gives all three to the bound click handlers.
            if (isFeedDetailActivity) {
                line1.gone()
                line2.show()
                comments.click {
                    //埋点
                    StatisticsCenter.putEvent(
                        StatisticsEvent.ElementClickEvent(
                            pageName,
                            pageName,
                            pageId,
                            pageElementId = "109"
                        )
                    )
                    showKeyboardCallback?.invoke()
                }
            } else {
                // The same row, divider, comment and text views are passed to all three handler
                // builders, so each handler gets the same context.
                view.click(bindDataItemClick(it, this, line1, line2, comments, view, expandText))
                comments.click(
                    bindDataCommentsClick(
                        it,
                        this,
                        line1,
                        line2,
                        comments,
                        view,
                        expandText
                    )
                )
                expandText.click(
                    bindDataExpandClick(
                        it,
                        this,
                        line1,
                        line2,
                        comments,
                        view,
                        expandText
                    )
                )
            }
        }
        // Avatar and nickname clicks both open the author's personal page. Nothing happens when
        // userId is null.
        head.click {
            //埋点
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName,
                    pageName,
                    pageId,
                    pageElementId = "104"
                )
            )
            bean.userId?.let { id -> UserModule.startPersonalPage(activity, id) }
        }
        nickname.click {
            //埋点
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName,
                    pageName,
                    pageId,
                    pageElementId = "105"
                )
            )
            bean.userId?.let { id -> UserModule.startPersonalPage(activity, id) }
        }
        likes.click {
            //埋点
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName,
                    pageName,
                    pageId,
                    pageElementId = "112"
                )
            )
            // The like icon and count are not changed here; bindData draws them from hasLaud and
            // laudNum the next time the row is bound.
            bean.id?.let { id -> feedCommViewModel.laudFeed(id) }
        }
        chat.click {
            //埋点
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName,
                    pageName,
                    pageId,
                    pageElementId = "111"
                )
            )
            // The bean is passed along with the user id so the chat screen gets the feed it was
            // started from.
            bean.userId?.let { id ->
                MessageModule.startMessageChatActivity(activity, id, bean, StatisticsLogConstant.ChatFrom.FeedPlay)
            }
        }

        //头像 昵称 性别 年龄
        bean.user?.let { user ->
            head.load(
                user.avatarUrl,
                R.drawable.ic_user,
                R.drawable.ic_user
            )
            // The pendant is shown only when the decoration map gives a non-empty URL; in every
            // other case it is hidden, so a recycled row never keeps an old pendant.
            if (user.decoMap != null) {
                val pendantPath = FancyUtils.instance.getPendantPicUrlByMap(user.decoMap!!)
                if (TextUtils.isEmpty(pendantPath)) {
                    headPendant.visibility = View.GONE
                } else {
                    headPendant.visibility = View.VISIBLE
                    headPendant.loadWebp(pendantPath)
                }
            } else {
                headPendant.visibility = View.GONE
            }
            nickname.text = user.userName
            // 1 shows the male icon and 2 the female icon; any other value clears the image.
            when (user.gender) {
                1 -> gender.setImageResource(R.drawable.ic_male)
                2 -> gender.setImageResource(R.drawable.ic_female)
                else -> gender.setImageBitmap(null)
            }
            // With no birthday the age stays blank from the reset above.
            user.birthday?.let {
                age.text = TimeUtil.getAge(it).toString()
            }
        }

        //定位
        bean.cityCode?.let {
            // The location tag is shown only when the feed has a city code.
            location.show()
            val city: String
            // Distance is shown only when the feed's city equals the logged-in user's city and
            // both positions are known. Otherwise the full region name from the city table is
            // shown, or empty text when the code is not found.
            if (UserManager.instance.userBean?.cityCode != null && UserManager.instance.userBean?.cityCode == it) {
                if (myLat != 0.0 && myLng != 0.0 && bean.latitude != null && bean.longitude != null) {
                    val distance =
                        LocationUtils.getAMapDistance(myLat, myLng, bean.latitude!!, bean.longitude!!)
                    // 1000 m or more is shown in km with one decimal in the default locale, so
                    // 1534.0 gives "1.5Km". Less is truncated to whole metres, so 850.7 gives
                    // "850m".
                    city = if (distance >= 1000) {
                        String.format("%.1f", distance / 1000) + "Km"
                    } else {
                        distance.toInt().toString() + "m"
                    }
                } else {
                    val cityEntity = CityUtils.getCityEntityByCode(it)
                    city = cityEntity?.regionFullName ?: ""
                }
            } else {
                //如果不是同一城市则只显示城市名称
                val cityEntity = CityUtils.getCityEntityByCode(it)
                // A different city shows the region name even when coordinates are present.
                city = cityEntity?.regionFullName ?: ""
            }
            location.text = city
            // The handler receives the city code and the bean, not the displayed text.
            location.click(bindDataLocationClick(it, this, location, bean))
        }

        //话题
        bean.topic?.let {
            // Topic is shown only when present; otherwise it stays hidden from the reset.
            topic.show()
            topic.text = it.name
            topic.click(bindDataTopicClick(it, this, topic))
        }

        // With no createTime the time text is not reset, so a recycled row can keep the previous
        // feed's time.
        bean.createTime?.let {
            time.text = TimeUtil.getFriendlyTimeSpan(it)
        }
        //点赞
        if (bean.hasLaud()) {
            // Both branches set the same padding; only the drawable depends on hasLaud.
            val drawable = activity.getResDrawable(R.drawable.ic_square_praised)
            likes.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            likes.compoundDrawablePadding = 4
        } else {
            val drawable = activity.getResDrawable(R.drawable.ic_square_praise)
            likes.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            likes.compoundDrawablePadding = 4
        }
        // Null counts show as 0 after formatting.
        likes.text = NumberUtil.getFormatNumber(bean.laudNum ?: 0)
        comments.text = NumberUtil.getFormatNumber(bean.commentNum ?: 0)
        chat.text = "约玩"

        // Users cannot start a chat with themselves, so the chat button is hidden on their own
        // feeds.
        if (bean.userId == UserManager.instance.userID){
            chat.gone()
        }else{
            chat.show()
        }

        // 发布失败删除重传按钮
        if (bean.isReleasing){
            // Three mutually exclusive states, checked in this order, so a feed with both flags
            // set is drawn as releasing. While releasing, the menu and action buttons are dimmed
            // and disabled, and no delete or retry is offered.
            menu.show()
            del.gone()
            reUpload.gone()
            menu.alpha = 0.4f
            likes.alpha = 0.4f
            comments.alpha = 0.4f
            chat.alpha = 0.4f
            menu.isEnabled = false
            likes.isEnabled = false
            comments.isEnabled = false
            chat.isEnabled = false
        }else if (bean.isReleaseFailed){
            // A failed release swaps the menu for delete and retry buttons. The action buttons
            // stay dimmed because the feed has no server state yet.
            menu.gone()
            del.show()
            reUpload.show()
            del.click {
                // This goes through the release global, whose clear-cache callback in
                // observeFeedRelease then removes the failed row.
                FeedReleaseGlobal.clearCache()
            }
            reUpload.click {
                // Retrying restarts the release through the global. Its callbacks then update the
                // row.
                FeedReleaseGlobal.release(activity)
            }
            menu.alpha = 0.4f
            likes.alpha = 0.4f
            comments.alpha = 0.4f
            chat.alpha = 0.4f
            menu.isEnabled = false
            likes.isEnabled = false
            comments.isEnabled = false
            chat.isEnabled = false
        }else{
            // The normal state must restore alpha and enabled explicitly, because a recycled row
            // may have been dimmed by a releasing or failed feed.
            menu.show()
            menu.click {
                //埋点
                StatisticsCenter.putEvent(
                    StatisticsEvent.ElementClickEvent(
                        pageName,
                        pageName,
                        pageId,
                        pageElementId = "108"
                    )
                )
                menuClick(bean)
            }
            menu.alpha = 1f
            likes.alpha = 1f
            comments.alpha = 1f
            chat.alpha = 1f
            menu.isEnabled = true
            likes.isEnabled = true
            comments.isEnabled = true
            chat.isEnabled = true
        }

        //文字
        bean.feedContent?.let {
            // Text is trimmed first. Blank content leaves the text view hidden from the reset.
            // Detail and list modes differ only in setText's second argument.
            if (!it.trim().isBlank()) {
                expandText.show()
                if (isFeedDetailActivity)
                    expandText.setText(it.trim(), true)
                else
                    expandText.setText(it.trim(), false)
            }
        }

        //显示图片
        val picBean = bean.picUrls
        // Two or more pictures use the grid; exactly one uses the single image view sized to its
        // aspect ratio; an empty list shows neither.
        picBean?.let {
            if (it.isNotEmpty()) {
                if (it.size > 1) {
                    nineGridView.show()
                    nineGridView.setImagesData(it)
                    nineGridView.setImageClickListener(
                        bindDataImageClick(
                            it,
                            this,
                            nineGridView,
                            singleImage
                        )
                    )
                } else {
                    val singleBean = it[0]
                    singleImage.click(
                        bindDataSingleImageClick(
                            singleBean,
                            this,
                            nineGridView,
                            singleImage
                        )
                    )
                    singleImage.show()
                    val params = singleImage.layoutParams
                    // The longer side is fixed at 210dp and the shorter side scaled by the ratio.
                    // For 300x600 the height is 210dp and the width is half of it. A zero
                    // dimension or a square picture gives a 210dp square, which also avoids
                    // dividing by zero.
                    if (singleBean.height == 0 || singleBean.width == 0 || singleBean.height == singleBean.width) {
                        params.height = SizeUtils.dp2px(210f)
                        params.width = SizeUtils.dp2px(210f)
                    } else if (singleBean.height > singleBean.width) {
                        params.height = SizeUtils.dp2px(210f)
                        params.width =
                            (SizeUtils.dp2px(210f) * (singleBean.width.toFloat() / singleBean.height.toFloat())).toInt()
                    } else {
                        // Landscape case: for 800x400 the width is 210dp and the height is half of
                        // it.
                        params.height =
                            (SizeUtils.dp2px(210f) * (singleBean.height.toFloat() / singleBean.width.toFloat())).toInt()
                        params.width = SizeUtils.dp2px(210f)
                    }
                    singleImage.layoutParams = params
                    // One random placeholder is picked per bind and used for both the loading and
                    // the error state, so they match.
                    val placeholderId = RandomPlaceholder.getPlaceHolder()
                    singleImage.load(
                        ImageConfig.builder()
                            .useCrossFade(false)
                            .url(singleBean.url)
                            .noScaleType()
                            .placeholder(placeholderId)
                            .errorSrc(placeholderId)
                            .thumbnail(0.1f).build()
                    )
                }
            }
        }

        //展示音频
        val audioBean = bean.audio
        // The audio block is shown and its cover container emptied. The container is refilled only
        // if this row's audio is the one loaded in the shared player.
        audioBean?.let { audioBean ->
            audioVoice.show()
            audioCover.removeAllViews()
            // Duration is divided by 1000 and truncated, so 4500 becomes 4.
            voiceView.setAudio((audioBean.duration / 1000).toInt())
            val data = audioPlayerHelper?.dataSource?.data
            // The helper has one player for all rows. When it already holds this URL, the player
            // is reattached to this row's container and the play icon hidden, so a row rebound
            // during playback keeps showing playback.
            if (data == audioBean.url) {
                voicePlay.gone()
                audioPlayerHelper?.attachContainer(audioCover)
            } else {
                voicePlay.show()
            }

            audioVoice.click(
                bindDataAudioClick(
                    audioBean,
                    this,
                    audioVoice,
                    audioCover,
                    voiceView,
                    voicePlay,
                    bean
                )
            )
        }

        // 显示视频
        val videoBean = bean.video
        // Video reuses the single image view. It is set after the picture block, so when a bean
        // has both, the video's size and listener win.
        videoBean?.let { v ->
            singleImage.show()
            val params = singleImage.layoutParams
            // Sizes are floats here, so the ratios below use float division; 1920x1080 gives width
            // 210dp and height 210dp times 0.5625. A zero side gives a square and avoids dividing
            // by zero.
            if (v.width == 0f || v.height == 0f || v.height == v.width) {
                params.height = SizeUtils.dp2px(210f)
                params.width = SizeUtils.dp2px(210f)
            } else if (v.height > v.width) {
                params.height = SizeUtils.dp2px(210f)
                params.width =
                    (SizeUtils.dp2px(210f) * (v.width / v.height)).toInt()
            } else {
                params.width = SizeUtils.dp2px(210f)
                params.height =
                    (SizeUtils.dp2px(210f) * (v.height / v.width)).toInt()
            }
            singleImage.layoutParams = params
            singleImage.click(bindDataVideoClick(v, this, singleImage, videoTag))
            // With no cover URL the image view is shown at the right size but nothing is loaded
            // into it.
            v.coverUrl?.let {
                val placeholderId = RandomPlaceholder.getPlaceHolder()
                singleImage.load(
                    ImageConfig.builder()
                        .useCrossFade(false)
                        .url(it)
                        .noScaleType()
                        .placeholder(placeholderId)
                        .errorSrc(placeholderId)
                        .thumbnail(0.1f).build()
                )
            }
            // The video tag stays hidden for non-video feeds because of the reset.
            videoTag.show()
        }
    }

    /**
     * bean集合转图片集合
     */
    fun getUrlListFromPicList(list: List<PicBean>): List<String> {
        // Order and duplicates are kept; an empty list gives an empty result.
        val urlsList: MutableList<String> = arrayListOf()
        for (pic in list) {
            urlsList.add(pic.url)
        }
        return urlsList
    }

    /**
     * The author's own feed offers only delete. Other feeds offer follow or unfollow plus report;
     * only isFollow == 1 counts as followed, so null or any other value offers follow.
     */
    private fun menuClick(bean: FeedBean) {
        if (bean.userId == UserManager.instance.userID) {
            BottomMenu.builder(activity)
                .menuList(mutableListOf("删除"))
                .itemClick(menuDeleteClick(this, bean))
                .build()
                .show()
        } else {
            if (bean.isFollow == 1) {
                //已关注
                BottomMenu.builder(activity)
                    .menuList(mutableListOf("取消关注", "举报"))
                    .itemClick(menuUnfollowClick(this, bean))
                    .build()
                    .show()
            } else {
                BottomMenu.builder(activity)
                    .menuList(mutableListOf("关注", "举报"))
                    .itemClick(menuFollowClick(this, bean))
                    .build()
                    .show()
            }
        }
    }

    /**
     * Registered with the activity as owner, so the observer's lifetime follows the activity, not
     * the row.
     */
    private fun observeCommentNumber(adapter: FeedAdapter) {
        FeedCommentNumberGlobal.addObserve(activity, commentNumberObserver(adapter))
    }

    /**
     * Same registration pattern as comment numbers, with the like-state observer built for this
     * adapter.
     */
    private fun observeLikeState(adapter: FeedAdapter) {
        FeedLikeStateGlobal.addObserve(activity, likeStateObserver(adapter))
    }

    /**
     * Note this global uses addObserver, not addObserve.
     */
    private fun observeFollow(adapter: FeedAdapter) {
        FollowGlobal.addObserver(activity, followObserver(adapter))
    }

    /**
     * Removes the first row whose non-null id equals the deleted id and shows a toast. Whether or
     * not a row was found, it also stops the shared audio player when the player's source has that
     * id, so deleted audio cannot keep playing.
     */
    private fun observeFeedDeleted(adapter: FeedAdapter) {
        FeedDeletedGlobal.addObserve(activity) {
            val index =
                adapter.data.indexOfFirst { feedBean -> feedBean.id != null && it == feedBean.id }
            if (index != -1) {
                adapter.remove(index)
                activity.toast("已删除")
            }
            // No player or no source id ends the callback here, after the list has already been
            // updated.
            val data = audioPlayerHelper?.dataSource?.id ?: return@addObserve
            if (data == it){
                audioPlayerHelper?.stop()
            }
        }
    }

    /**
     * Takes four callbacks in order: new release, success, failure and clear cache. Only releases
     * started from this activity class are accepted, matched by localClassName. A set cityCode
     * filters by city and takes precedence over topicId; with neither set every release is
     * accepted.
     */
    private fun observeFeedRelease(adapter: FeedAdapter,recyclerView: RecyclerView?,
                                   releaseFailure: (() -> Unit)? = null,
                                   clearCache: (() -> Unit)? = null,
                                   cityCode:String? = null,
                                   topicId:Long? = null) {
        FeedReleaseGlobal.addObserve(activity,
            { feed,from ->
                if (from != null){
                    if (from == activity.localClassName){
                        var isNeedAdd = false
                        if (cityCode != null) {
                            if (cityCode == feed.cityCode){
                                isNeedAdd = true
                            }
                        } else if (topicId != null) {
                            if (topicId == feed.topicId){
                                isNeedAdd = true
                            }
                        } else {
                            isNeedAdd = true
                        }
                        if (isNeedAdd){
                            // Works on a copy: the first releasing or failed row is dropped so at
                            // most one pending row exists, then the new feed goes to index 0, the
                            // list is replaced and the view scrolls to the top.
                            val list = arrayListOf<FeedBean>().apply {
                                addAll(adapter.data)
                            }
                            var index = -1
                            for (i in adapter.data.indices){
                                if (adapter.data[i].isReleasing || adapter.data[i].isReleaseFailed){
                                    index = i
                                    break
                                }
                            }
                            if (index != -1){
                                list.removeAt(index)
                            }
                            // Remembering the inserted object lets the failure callback mark this
                            // same instance as failed.
                            localFeedBean = feed
                            list.add(0,feed)
                            adapter.setNewData(list)
                            recyclerView?.scrollToPosition(0)
                        }

                    }
                }

            },
            {
                // Success replaces the first releasing row with the server's feed. localFeedBean
                // is cleared only when such a row exists. The player is then stopped unless its
                // source starts with http; a null source also stops it.
                LogUtils.d("FeedReleaseGlobal successCallBack")
                if (localFeedBean != null){
                    var index = -1
                    for (i in adapter.data.indices){
                        if (adapter.data[i].isReleasing){
                            index = i
                            break
                        }
                    }
                    if (index != -1){
                        localFeedBean = null
                        adapter.setData(index,it)
                    }
                    if (audioPlayerHelper?.dataSource?.data?.startsWith("http") != true) {
                        audioPlayerHelper?.stop()
                    }
                }
            },
            {
                // Failure marks the remembered feed as failed and redraws it at the releasing
                // row's index, so bindData shows delete and retry. releaseFailure is invoked even
                // when no pending row was found.
                LogUtils.e("FeedReleaseGlobal failureCallBack")
                localFeedBean?.let {
                    var index = -1
                    for (i in adapter.data.indices){
                        if (adapter.data[i].isReleasing){
                            index = i
                            break
                        }
                    }
                    if (index != -1){
                        it.isReleasing = false
                        it.isReleaseFailed = true
                        adapter.setData(index,it)
                    }
                }
                releaseFailure?.invoke()
            },
            {
                // Removes the first failed row and forgets the local feed; a non-http or null
                // player source is stopped; clearCache is always invoked.
                LogUtils.d("FeedReleaseGlobal clearCacheCallBack")
                if (localFeedBean != null){
                    var index = -1
                    for (i in adapter.data.indices){
                        if (adapter.data[i].isReleaseFailed){
                            index = i
                            break
                        }
                    }
                    if (index != -1){
                        adapter.remove(index)
                        localFeedBean = null
                    }
                }
                if (audioPlayerHelper?.dataSource?.data?.startsWith("http") != true) {
                    audioPlayerHelper?.stop()
                }
                clearCache?.invoke()
            }
        )
    }

    /**
     * A refresh replaces the adapter's data, so the pending feed must be prepended again. It is
     * added without checking for a copy, so call this once per refresh.
     */
    fun afterRefresh(adapter: FeedAdapter){
        localFeedBean?.let {
            val list = arrayListOf<FeedBean>().apply {
                addAll(adapter.data)
            }
            list.add(0,it)
            adapter.setNewData(list)
        }
    }

    /**
     * Pauses both shared players.
     */
    fun playerPause() {
        audioPlayerHelper?.pause()
        videoPlayerHelper?.pause()
    }

    /**
     * Stops both shared players.
     */
    fun playerStop() {
        audioPlayerHelper?.stop()
        videoPlayerHelper?.stop()
    }

    /**
     * Destroys both shared players. The helpers are not set to null, so pause or stop calls
     * afterwards still reach the destroyed players.
     */
    fun destroyPlayer() {
        audioPlayerHelper?.destroy()
        videoPlayerHelper?.destroy()
    }
}
