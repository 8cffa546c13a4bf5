/*
 * Shows one user's profile page: a header with avatar, pendant, counts, tags and album strip sits
 * above a paged feed list. Other users' pages also get follow, shield and report actions.
 * onCreateBefore fixes mUserId and isYouSelf, and initView and initData read both, so it must run
 * first. initData attaches the LiveData observers in obUserInfoData and then asks the view models
 * for shielding state, user info and the first feed page; the replies fill the header and adapter
 * through those observers. Global observers keep the header count, follow button and list in step
 * with changes made elsewhere, while mFollowRelation and mShieldingRelation decide the labels and
 * actions of the bottom menu.
 */
package com.jaldatix.android.component_user.ui.activity.info

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.extention.loadWebp
import com.jaldatix.android.commonlibrary.global.FeedDeletedGlobal
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.global.UserInfoGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.FancyUtils
import com.jaldatix.android.commonlibrary.utils.MissionUtils
import com.jaldatix.android.commonlibrary.utils.SexUtils
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.CommEmptyView
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.viewmodel.MissionViewModel
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.BottomMenu
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowse
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.album.MyAlbumActivity
import com.jaldatix.android.component_user.ui.adapter.info.FeedItemHelper
import com.jaldatix.android.component_user.ui.adapter.info.UserPageAdapter
import com.jaldatix.android.component_user.ui.adapter.info.UserPageAlbumAdapter
import com.jaldatix.android.component_user.ui.di.followModel
import com.jaldatix.android.component_user.ui.di.missionModel
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.FeedViewModel
import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel
import com.jaldatix.android.component_user.ui.viewmodel.ReportFeedViewModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.component_user.utils.BigImageUtils
import com.jaldatix.android.component_user.utils.OffsetLinearLayoutManager
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.jaldatix.android.media.VideoPlayerHelper
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.internals.AnkoInternals
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.with
import java.util.ArrayList

/**
 *
 *
 * Aimy  个人主页
 *
 */
class PersonalPageActivity : CommActivity() {
    /**
     * The container extends the shared commKodein and adds the user, follow and mission modules,
     * so the by instance() properties below resolve from it.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import (userModule)
        import (followModel)
        import (missionModel)
        // Binds this activity as an injectable instance inside the container.
        bind<PersonalPageActivity>() with instance(this@PersonalPageActivity)
    }

    /**
     * Set in onCreateBefore and then read by initYouSelf, setMedal, setPersonalPageData and the
     * observers to choose between the own-page layout (edit, publish, album hint) and the
     * other-user layout (follow button, footer, menu).
     */
    var isYouSelf = false  //是否为我自己的主页
    //用户ID
    var mUserId : Long = 0
    /** 头部顶部  */
    val mHeaderView: View by lazy {  layoutInflater.inflate(R.layout.user_header_home_page,null)}
    /**
     * Inflated without a parent; initYouSelf attaches it to the list only on another user's page.
     */
    private val mFooterView: View by lazy {  layoutInflater.inflate(R.layout.user_personal_page_footer,null)}
    /**
     * Both adapters are created on first use: the page adapter possibly already in initYouSelf
     * (setFooterView), the album adapter in initAlbumRecycler.
     */
    private val mPageAdapter: UserPageAdapter by lazy(UserPageAdapterFactory)
    private val  mPageAlbumAdapter: UserPageAlbumAdapter by lazy(UserPageAlbumAdapterFactory)
    private val followViewModel: FollowViewModel by instance()
    private val feedViewModel: FeedViewModel by instance()
    internal val reportFeedViewModel: ReportFeedViewModel by instance()
    private val missionViewModel: MissionViewModel by instance()
    /**
     * Mirrors the feed count shown in the header: seeded from userBean.feedNumber, raised by one
     * on each release event and lowered by one on each delete event.
     */
    private var mFeedNumber = 0
    /**
     * Time of the last accepted setPersonalPageData call, used to drop calls that arrive within
     * 100 ms of it.
     */
    private var setInfoTime = 0L
    private var feedItemHelper: FeedItemHelper? = null
    private var isDelete = false
    /**
     * Null until user info arrives; 1 or 3 count as following in showBottomSheet and setFollowOpt.
     * A successful follow sets it to 1 and an unfollow sets it to 0.
     */
    private var mFollowRelation: Int? = null
    /**
     * True when this user is shielded; read by showBottomSheet to pick between shield and
     * unshield.
     */
    private var mShieldingRelation = false

    /** 视频渲染  */
    private var videoPlayerHelper: VideoPlayerHelper? = null
    /**
     * Handed to FeedItemHelper in initRecycler; its methods run when items in the feed list are
     * acted on.
     */
    private val feedItemCallback = object : FeedItemHelper.FeedItemCallback {
        override fun notifyDataSetChange() {
            mPageAdapter.notifyDataSetChanged()
        }

        override fun menuClick() {

        }

        // Clears the release cache and removes whatever item sits at data position 0 of the feed
        // adapter.
        override fun deleteClick() {
            FeedReleaseGlobal.clearCache()
            mPageAdapter.remove(0)
        }

        override fun reUploadClick() {
            FeedReleaseGlobal.release(this@PersonalPageActivity)
        }

        // Logs element "107" and opens the city feed for the tapped city code.
        override fun cityClick(city: String, cityCode: String) {
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"107")
            )
            SquareModule.startCityFeedActivity(mContext, cityCode)
        }

        // Logs element "110" and opens the topic detail screen by the topic's id.
        override fun topicClick(topicBea: TopicBean) {
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"110")
            )
            SquareModule.startTopicDetailActivity(mContext, topicBea.id)
        }

        // Passes this activity's videoPlayerHelper and mStatusBarHeight along with the cover view
        // and URL.
        override fun videoClick(videoBean: VideoBean, coverView: ImageView) {
            AimyVideoPrePlayer.play(this@PersonalPageActivity, videoPlayerHelper, coverView, videoBean.url, mStatusBarHeight)
        }

        override fun imageClick(imageViewList: List<ImageView>, urlList: List<String>, targetImageView: ImageView) {
            // The browser is created once on the first image tap and reused afterwards.
            if (mImageBrowse == null) {
                mImageBrowse = ImageBrowseUtils.newInstance(this@PersonalPageActivity)
            }
            // When BigImageUtils reports big-image mode, it shows the images and the ImageBrowse
            // instance is not used for this tap.
            if (BigImageUtils.getInstance().isNeedShowBigImage()) {
                BigImageUtils.getInstance().showImages(targetImageView, imageViewList, urlList)
            } else {
                mImageBrowse?.show(targetImageView, imageViewList, urlList)
            }
        }
    }
    internal var mImageBrowse: ImageBrowse? = null
    override fun isNeedShowStatusBar(): Boolean {
        return true
    }

    override fun layoutResId(): Int {
        return R.layout.user_activity_personal_page
    }
    private val userViewModel: UserViewModel by instance()//用户信息

    override fun onCreateBefore() {
        // A missing extra reads as 0. Both 0 and the logged-in user's own ID mark the page as
        // one's own; in that case mUserId is replaced by the stored user bean's ID, and it stays
        // as it was when no bean is stored.
        mUserId = intent.getLongExtra("userId", 0)
        if (mUserId == 0L || mUserId == UserManager.getInstance().getUserID()) {
            isYouSelf = true
            UserManager.getInstance().getUserBean()?.let { mUserId = it.userId }
        }
    }

    override fun initView() {
        // Created before any video can be tapped, because feedItemCallback.videoClick passes it to
        // the pre-player.
        videoPlayerHelper = VideoPlayerHelper(this)
        // The avatar border stays hidden until setPersonalPageData decides between border and
        // pendant.
        mHeaderView.findViewById<View>(R.id.personal_page_user_img_border).visibility=View.GONE
        // The exposure event for another user's page fires once per initView call, before any data
        // loads.
        if (!isYouSelf) {
            //他人主页曝光埋点
            StatisticsCenter.putEvent(
                StatisticsEvent.OtherUserPageEvent(
                pageName(),
                mUserId.toString()
            ))
        }
        findViewById<ImageView>(R.id.personal_page_back).click {
            this.finish()
        }
        //编辑
        mHeaderView.findViewById<TextView>(R.id.play_home_page_header_edit).click {
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"103")
            )
            UserInfoActivity.startActivity(mContext)
        }
        //按是否本人主页初始化界面
        initYouSelf()
        //初始化相册列表
        initAlbumRecycler()
        // initRecycler must run before initGlobalService: it creates feedItemHelper, and the
        // feedItemHelper?. observe calls there would otherwise be skipped.
        initRecycler()
        initGlobalService()
        // A pull reloads the first page; the feed observer sees isRefreshing and clears the old
        // list before adding the new items.
        findViewById<SwipeRefreshLayout>(R.id.personal_page_srl).setOnRefreshListener {
            loadFeedList()

        }
        // The album header row and the album strip both log element "105" and open the album for
        // mUserId.
        mHeaderView.findViewById<RelativeLayout>(R.id.personal_page_album_rl).click {
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"105")
            )
            MyAlbumActivity.startActivity(mContext, mUserId)
        }
        mHeaderView.findViewById<RecyclerView>(R.id.personal_page_album_recycler).click {
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"105")
            )
            MyAlbumActivity.startActivity(mContext, mUserId)
        }
    }

    public override fun initData() {
        // Observers are attached before the three requests below are sent.
        obUserInfoData()
        //获取屏蔽状态
        getShieldingUserIds()
        //获取用户信息
        getUserInfo()
        loadFeedList()
        MissionUtils.resetData()
    }
    private fun setPersonalPageData(userBean: UserBean?) {
        // Throttle: a second call within 100 ms of the last accepted one is dropped. For example,
        // if userInfoLiveData and UserInfoGlobal deliver 40 ms apart, only the first call paints
        // the header. The timestamp is taken before the null check, so a null bean also starts a
        // 100 ms window.
        if (System.currentTimeMillis() - setInfoTime < 100) {
            return
        }
        setInfoTime = System.currentTimeMillis()
        userBean ?: return
        // These views are revealed only once real user data is present.
        findViewById<View>(R.id.personal_bc_tag).show()
        findViewById<ConstraintLayout>(R.id.content_ctl).show()
        // Gender 1 picks the man background; any other value, including 0, picks the female
        // background.
        if (userBean.gender == 1) {
            mHeaderView.findViewById<FrameLayout>(R.id.personal_bc).setBackgroundResource(R.drawable.bg_man)
        } else {
            mHeaderView.findViewById<FrameLayout>(R.id.personal_bc).setBackgroundResource(R.drawable.bg_female)
        }
        findViewById<TextView>(R.id.personal_page_name_title).text = userBean.userName
        var imgUrl = ""
        // A null avatar URL is passed as an empty string, with ic_user as both the placeholder and
        // the error image.
        mHeaderView.findViewById<RoundImageView>(R.id.personal_page_user_img).load(userBean.avatarUrl?:"",R.drawable.ic_user,R.drawable.ic_user)
        // The click listener is reinstalled on every accepted call, so it always holds the latest
        // bean.
        mHeaderView.findViewById<RoundImageView>(R.id.personal_page_user_img).click(PersonalPageHeaderClick(userBean, this, userBean))
        if (userBean.decoMap != null) {
            // imgUrl stays empty when decoMap is null, which leads to the border-without-pendant
            // branch below.
            imgUrl = FancyUtils.getInstance().getPendantPicUrlByMap(userBean.decoMap!!)
        }

        mHeaderView.findViewById<View>(R.id.personal_page_user_img_border).visibility = View.VISIBLE

        // The pendant and the plain border are mutually exclusive: a non-empty pendant URL hides
        // the border.
        if (!TextUtils.isEmpty(imgUrl)) { //有挂饰
            mHeaderView.findViewById<SimpleDraweeView>(R.id.personal_page_user_img_pendant).visibility = View.VISIBLE
            mHeaderView.findViewById<View>(R.id.personal_page_user_img_border).visibility = View.GONE
            mHeaderView.findViewById<SimpleDraweeView>(R.id.personal_page_user_img_pendant).loadWebp(imgUrl)
        } else {//没有挂饰
            mHeaderView.findViewById<SimpleDraweeView>(R.id.personal_page_user_img_pendant).visibility =
                View.GONE
            mHeaderView.findViewById<View>(R.id.personal_page_user_img_border).visibility = View.VISIBLE
        }

        mHeaderView.findViewById<TextView>(R.id.play_home_page_header_name).text = userBean.userName
        SexUtils.setUserSex(mHeaderView.findViewById<TextView>(R.id.play_home_page_header_name),userBean.gender)
        mHeaderView.findViewById<TextView>(R.id.play_home_page_header_number).text = "星球号：" + userBean.userId
        // The bio view is shown in both branches; a null or empty bio gets the fixed placeholder
        // text instead.
        if (userBean.bio.isNullOrEmpty()) {
            mHeaderView.findViewById<TextView>(R.id.play_home_page_header_bio).show()
            mHeaderView.findViewById<TextView>(R.id.play_home_page_header_bio).text = "TA可能还没有在星球邂逅浪漫"
        } else {
            mHeaderView.findViewById<TextView>(R.id.play_home_page_header_bio).show()
            mHeaderView.findViewById<TextView>(R.id.play_home_page_header_bio).text = userBean.bio
        }
        // With no photos, the own page keeps the album row with its hint text and a single null
        // item, while another user's page hides the row entirely.
        if (userBean.photoUrls.isNullOrEmpty()) {//为空
            if (isYouSelf) {
                mHeaderView.findViewById<LinearLayout>(R.id.personal_page_album_ll).visibility = View.VISIBLE
                mHeaderView.findViewById<TextView>(R.id.personal_page_album_tv).visibility = View.VISIBLE
                mPageAlbumAdapter.setNewData(listOf(null))
            } else {
                mHeaderView.findViewById<LinearLayout>(R.id.personal_page_album_ll).visibility = View.GONE
            }
        } else {//非空
            mHeaderView.findViewById<TextView>(R.id.personal_page_album_tv).visibility = View.GONE
            mHeaderView.findViewById<LinearLayout>(R.id.personal_page_album_ll).visibility = View.VISIBLE
            mPageAlbumAdapter.setNewData(userBean.photoUrls)

        }
        mHeaderView.findViewById<TextView>(R.id.play_home_page_header_popularity_number).text = userBean.popularity.toString()
        // The popularity and heroism boxes react only on the own page, opening the mission popup
        // with type 1 and type 2 respectively, anchored on the refresh layout.
        mHeaderView.findViewById<ConstraintLayout>(R.id.play_home_page_header_popularity_ctl).click {
            if (isYouSelf) {
                StatisticsCenter.putEvent(
                    StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"101")
                )
                MissionUtils.showMissionPopup(
                    this,
                    missionViewModel,
                    1,
                    findViewById(R.id.personal_page_srl)
                )
            }
        }
        mHeaderView.findViewById<TextView>(R.id.play_home_page_header_heroism_number).text =
            userBean.wealth.toString()
        mHeaderView.findViewById<ConstraintLayout>(R.id.play_home_page_header_heroism_ctl)
            .click {
                if (isYouSelf) {
                    StatisticsCenter.putEvent(
                        StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"102")
                    )
                    MissionUtils.showMissionPopup(
                        this,
                        missionViewModel,
                        2,
                        findViewById(R.id.personal_page_srl)
                    )
                }
            }

        // Example: feedNumber 5 shows "动态（5）"; 0 or below shows just "动态".
        mFeedNumber = userBean.feedNumber
        mHeaderView.findViewById<TextView>(R.id.personal_page_dynamic_number).text = if (userBean.feedNumber>0) "动态（${userBean.feedNumber}）" else "动态"

        setPersonalTag(userBean)
    }

    /**
     * Each tag is hidden only when its value is present but empty. A null cityCode or a null
     * birthday leaves that tag as it was.
     */
    private fun setPersonalTag(userBean: UserBean?) {
        userBean?.apply {
            cityCode?.let {
                // The city tag is hidden only when the lookup finds the city and its
                // regionFullName is empty.
                if (CityUtils.getCityEntityByCode(it)?.regionFullName?.isNullOrEmpty() == true) {
                    mHeaderView.findViewById<TextView>(R.id.header_tag_city).visibility = View.GONE
                } else {
                    mHeaderView.findViewById<TextView>(R.id.header_tag_city).visibility = View.VISIBLE
                    mHeaderView.findViewById<TextView>(R.id.header_tag_city).text = CityUtils.getCityEntityByCode(it)?.regionFullName
                }
            }
            if (zodiacName?.isNullOrEmpty() == true) {
                mHeaderView.findViewById<TextView>(R.id.header_tag_constellation).visibility = View.GONE
            } else {
                mHeaderView.findViewById<TextView>(R.id.header_tag_constellation).visibility = View.VISIBLE
                mHeaderView.findViewById<TextView>(R.id.header_tag_constellation).text = zodiacName
            }
            birthday?.let {
                // The age text comes from TimeUtil.getAge applied to the birthday value.
                mHeaderView.findViewById<TextView>(R.id.header_tag_age).text = TimeUtil.getAge(it).toString()
                mHeaderView.findViewById<TextView>(R.id.header_tag_age).visibility = View.VISIBLE
            }
        }
    }


    private fun initRecycler() {
        // The list uses OffsetLinearLayoutManager rather than a plain LinearLayoutManager.
        val layoutManager = OffsetLinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.user_page_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.user_page_recycler).adapter = mPageAdapter
        findViewById<RecyclerView>(R.id.user_page_recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the list has scrolled 130 dp or more (for example 390 px at density 3), the
                // title bar becomes opaque; below that it turns transparent again.
                if (findViewById<RecyclerView>(R.id.user_page_recycler).computeVerticalScrollOffset() >= SizeUtils.dp2px(130f)) {
                    showScrollTitle()
                } else {
                    hideScrollTitle()
                }
            }
        })
        findViewById<RecyclerView>(R.id.user_page_recycler).computeVerticalScrollOffset()
        // Keeps the header and footer visible even when the adapter shows its empty view.
        mPageAdapter.setHeaderFooterEmpty(true, true)
        mPageAdapter.setHeaderView(mHeaderView)

        feedItemHelper = FeedItemHelper(
            this,
            feedItemCallback,
            false,
            followViewModel,
            feedViewModel,
            reportFeedViewModel
        )

        // The adapter receives the same helper that initGlobalService later uses for its
        // observers.
        feedItemHelper?.let { mPageAdapter.setFeedItemHelper(it) }
        //设置加载更多
        mPageAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // With more pages, the next page is requested for mUserId and arrives through
            // feedListLiveData. Otherwise paging is closed with loadMoreEnd(true).
            if (feedViewModel.hasMore) {
                feedViewModel.loadMoreFeedList(mUserId)
            } else {
                mPageAdapter.loadMoreEnd(true)
                mPageAdapter.loadMoreComplete()
            }
        }, findViewById(R.id.user_page_recycler))
    }

    private fun initAlbumRecycler() {
        mHeaderView.findViewById<RecyclerView>(R.id.personal_page_album_recycler).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            adapter = mPageAlbumAdapter
        }
        // Every album item, whatever its position, logs element "105" and opens the full album.
        mPageAlbumAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                StatisticsCenter.putEvent(
                    StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"105")
                )
                MyAlbumActivity.startActivity(mContext, mUserId)
            }
        })
    }

    /**
     * 展示滚动标题
     */
    internal fun showScrollTitle() {
        // Makes the title bar and name fully visible and swaps in the *_black back and more icons;
        // hideScrollTitle reverses each of these four changes.
        findViewById<View>(R.id.user_page_title).alpha = 1f
        findViewById<TextView>(R.id.personal_page_name_title).alpha = 1f
        findViewById<ImageView>(R.id.personal_page_back).setImageResource(R.drawable.back_black)
        findViewById<ImageView>(R.id.personal_page_title_opt).setImageResource(R.drawable.ic_personalpage_more_black)
    }

    private fun hideScrollTitle() {
        findViewById<TextView>(R.id.personal_page_name_title).alpha = 0f
        findViewById<View>(R.id.user_page_title).alpha = 0f
        findViewById<ImageView>(R.id.personal_page_back).setImageResource(R.drawable.ic_back_white)
        findViewById<ImageView>(R.id.personal_page_title_opt).setImageResource(R.drawable.ic_personalpage_more)
    }


    private fun initYouSelf() {
        if (isYouSelf) {
            //将右上角的更多操作，隐藏掉
            findViewById<ImageView>(R.id.personal_page_title_opt).invisible()
            //将 头部的个人信息，展示编辑
            mHeaderView.findViewById<TextView>(R.id.play_home_page_header_edit).show()
            //将 关注按钮隐藏掉
            findViewById<TextView>(R.id.personal_page_follow).gone()
            findViewById<RelativeLayout>(R.id.personal_page_follow_rl).gone()
            //展示发布按钮
            mHeaderView.findViewById<RelativeLayout>(R.id.personal_page_pub_dynamic_rl).show()
            //是否有未发布成功的任务
            if (FeedReleaseGlobal.hasReleaseCache()){
                // The red dot shows while FeedReleaseGlobal still holds a release cache.
                mHeaderView.findViewById<View>(R.id.personal_page_pub_dynamic_redDot).show()
            } else {
                mHeaderView.findViewById<View>(R.id.personal_page_pub_dynamic_redDot).gone()
            }
            //发布按钮点击事件
            mHeaderView.findViewById<RelativeLayout>(R.id.personal_page_pub_dynamic_rl).click {
                StatisticsCenter.putEvent(
                    StatisticsEvent.ElementClickEvent(pageName(),pageName(),pageId(),"106")
                )
                // The publish row hands the tap to FeedReleaseGlobal.releaseClick with this
                // activity.
                FeedReleaseGlobal.releaseClick(this)
            }
        } else {
            // The footer is attached only here, so only other users' pages show it. The more
            // button opens the follow/shield/report menu.
            mPageAdapter.setFooterView(mFooterView)
            findViewById<ImageView>(R.id.personal_page_title_opt).show()
            findViewById<ImageView>(R.id.personal_page_title_opt).click { showBottomSheet() }
            //将 头部的个人信息，隐藏编辑
            mHeaderView.findViewById<TextView>(R.id.play_home_page_header_edit).gone()
            //将 发布动态隐藏掉
            mHeaderView.findViewById<RelativeLayout>(R.id.personal_page_pub_dynamic_rl).gone()
        }
    }

    /**
     * 设置关注按钮
     */
    private fun setFollowOpt(relationship: Int, userId: Long) {
        // Relationship 1 or 3 turns the button into a message button that opens chat with mUserId.
        // Any other value, for example 0, shows a follow button that calls addFollow. The click
        // listener is replaced on each call.
        if (relationship == 1 || relationship == 3) {
            findViewById<TextView>(R.id.personal_page_follow).setBackgroundResource(R.drawable.ic_personalpage_msg)
            findViewById<TextView>(R.id.personal_page_follow).text = "发消息"
            findViewById<TextView>(R.id.personal_page_follow).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.personal_page_follow_rl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.personal_page_follow).click {
                MessageModule.startMessageChatActivity(mContext, mUserId, StatisticsLogConstant.ChatFrom.UserPage)
            }
        } else {
            findViewById<TextView>(R.id.personal_page_follow).setBackgroundResource(R.drawable.ic_personalpage_follow)
            findViewById<TextView>(R.id.personal_page_follow).text = "关注"
            findViewById<TextView>(R.id.personal_page_follow).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.personal_page_follow_rl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.personal_page_follow).click { addFollow(userId) }
        }
    }

    private fun setMedal() {
        // Own page: the medal list is hidden and the empty-medal view shown. Other pages: the
        // whole medal section is hidden.
        if (isYouSelf){
            mHeaderView.findViewById<RecyclerView>(R.id.play_home_page_header_xun_zhang_recycler).visibility=View.GONE
            mHeaderView.findViewById<RelativeLayout>(R.id.play_home_page_header_xun_zhang_null).visibility=View.VISIBLE
        }else{
            mHeaderView.findViewById<LinearLayout>(R.id.play_home_page_header_xun_zhang).visibility=View.GONE
        }
    }

    private fun obUserInfoData() {
        // Any emission, whatever its content, shows the report-submitted toast.
        reportFeedViewModel.releaseUserReportLD.observe(this,{
            toast("举报已提交")
        })
        // A non-null report result logs a ReportEvent with its type and target ID.
        reportFeedViewModel.feedReportLiveData.observeWithLoading(this,null,{
            it?.run {
                StatisticsCenter.putEvent(
                    StatisticsEvent.ReportEvent(
                        pageName(),
                        type.toString(),
                        targetId.toString()
                    )
                )
            }
        })
        // Each user-info result resets the title bar to transparent, switches the status layout to
        // content and stores the relationship. It then paints the header, which may be throttled;
        // the follow button is set only on others' pages and only for a non-null bean.
        userViewModel.userInfoLiveData.observe(this, {
            hideScrollTitle()
            findViewById<MultipleStatusLayout>(R.id.personal_msl).showContent()
            mFollowRelation = it?.relationship
            setPersonalPageData(it)
            if (!isYouSelf && it != null) {
                setFollowOpt(it.relationship, it.userId)
            }
            setMedal()
        })

        followViewModel.createLiveData.observe(this, {
            // Set to 1 on any success, even when the server returns relationship 3, so the menu
            // treats both as following. The toast differs between 1 and 3; server errors show
            // their message when one is given.
            mFollowRelation = 1
            it?.run {
                if (relationship == 1) {
                    toast("关注成功，互关可成为好友哦")
                } else if (relationship == 3) {
                    toast("关注成功，你们已经是好友了")
                }
            }
        }, serverError = { _: Int, msg: String? ->
            msg?.run {
                toast(msg)
            }
        })
        //删除关注
        followViewModel.deleteLiveData.observe(this, {
            // After an unfollow, the menu offers follow again.
            mFollowRelation = 0
            toast("已取消关注")
        })

        // After a shield change, the user info is fetched again, which repaints the header and
        // follow button.
        followViewModel.addUserShieldingLiveData.observe(this, {
            toast("已屏蔽")
            mShieldingRelation = true
            getUserInfo()
        })

        //取消屏蔽
        followViewModel.removeUserShieldingLiveData.observe(this, {
            toast("已取消屏蔽")
            mShieldingRelation = false
            getUserInfo()
        })

        // On a refresh, the list is cleared and feedItemHelper.afterRefresh is run before the new
        // page is appended. hasMore then decides whether paging continues or ends. On failure, the
        // refresh stops, paging ends and the empty view may be set.
        feedViewModel.feedListLiveData.observe(this, { it ->
            if (findViewById<SwipeRefreshLayout>(R.id.personal_page_srl).isRefreshing) {
                mPageAdapter.setNewData(ArrayList())
                feedItemHelper?.afterRefresh(mPageAdapter)
                findViewById<SwipeRefreshLayout>(R.id.personal_page_srl).isRefreshing = false
            }
            it?.let {
                mPageAdapter.addData(it)
            }
            if (feedViewModel.hasMore) {
                mPageAdapter.loadMoreComplete()
            } else {
                mPageAdapter.loadMoreEnd()
            }
            mPageAdapter.setEnableLoadMore(feedViewModel.hasMore)
        }, failure = {
            findViewById<SwipeRefreshLayout>(R.id.personal_page_srl).isRefreshing = false
            mPageAdapter.loadMoreEnd(true)
            setEmptyView()
        })
        // The shield flag is true only if the returned ID list contains mUserId; a null list
        // leaves it unchanged.
        followViewModel.getShieldingUserIdsLD.observe(this,{
            it?.run {
                list?.let {
                    mShieldingRelation = it.contains(mUserId)
                }
            }
        })
        followViewModel.getActiveShieldingRelationLD.observe(this,{
            // Relationship 1 means shielded; a null reply or any other value clears the flag.
            mShieldingRelation =  it?.relationship == 1
        })
    }


    private fun setEmptyView() {
        // The empty view is set only when the adapter has no items, with different text for the
        // own page and for other pages.
        if (mPageAdapter.data == null || mPageAdapter.data.isEmpty()) {
            mPageAdapter.setEmptyView(
                CommEmptyView(
                    mContext, null,
                    if (isYouSelf) "珍藏在咪哒星球的点点滴滴" else "这个人很懒，还没有发布动态"
                )
            )
        }
    }

    /**
     * 获取用户信息
     */
    private fun getUserInfo() {
        userViewModel.getUserInfo(mUserId)
    }



    /**
     * 添加关注
     */
    private fun addFollow(userId: Long) {
        // Every follow request is logged before it is sent; the result arrives through
        // createLiveData.
        StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(
            pageName(), userId.toString(), StatisticsLogConstant.FollowOperate.Follow))
        followViewModel.create(userId)
    }

    /**
     * 取消关注
     */
    internal fun removeFollow(userId: Long) {
        // The result arrives through deleteLiveData, which sets mFollowRelation to 0.
        StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(
            pageName(), userId.toString(), StatisticsLogConstant.FollowOperate.UnFollow))
        followViewModel.delete(userId)
    }
    /**
     * 添加屏蔽
     */
    internal fun addUserShielding(userId: Long) {
        StatisticsCenter.putEvent(StatisticsEvent.ShieldingEvent(
            pageName(),userId.toString(), StatisticsLogConstant.ShieldOperate.Shield)
        )
        // The result arrives through addUserShieldingLiveData, which sets the flag and reloads the
        // user info.
        followViewModel.addUserShielding(userId)
    }

    private fun removeUserShielding(userId: Long) {
        StatisticsCenter.putEvent(StatisticsEvent.ShieldingEvent(
            pageName(),userId.toString(), StatisticsLogConstant.ShieldOperate.UnShield)
        )
        followViewModel.removeUserShielding(userId)
    }

    private fun getShieldingUserIds() {
        // Shield state is fetched only for other users; on the own page mShieldingRelation stays
        // false.
        if (!isYouSelf) {
            followViewModel.getActiveShieldingRelation(mUserId)
        }
    }

    private fun loadFeedList() {
        // Always asks for the first page of mUserId's feed; later pages come from the load-more
        // listener.
        feedViewModel.loadFeedList(mUserId)
    }

    /**
     * 屏蔽弹出框
     */
    private val shidldDialog: CommDialog by lazy(ShieldDialogFactory(this))

    /**
     * 取消关注弹出框
     */
    private val followCancelDialog: CommDialog by lazy(FollowCancelDialogFactory(this))
    /**
     * The dialogs are built on first show, each by a factory that receives this activity.
     */
    private val reportDialog: CommDialog by lazy(ReportDialogFactory(this))

    /**
     * 弹出底部操作框
     */
    private fun showBottomSheet() {
        // Menu positions are fixed: 0 is follow/unfollow, 1 is shield/unshield, 2 is report. For
        // example, with mFollowRelation 3, item 0 reads "取消关注" and opens a confirm dialog; with
        // null, it reads "关注" and follows at once. Unshielding happens directly, while shielding
        // goes through a confirm dialog.
        val titleList = mutableListOf<String>()
        val s = if (mFollowRelation == 1 || mFollowRelation == 3) "取消关注" else "关注"
        titleList.add(s)
        titleList.add(if (mShieldingRelation) "解除屏蔽" else "屏蔽")
        titleList.add("举报")
        val bottomMenu = BottomMenu.builder(mContext).menuList(titleList).itemClick {
            when (it) {
                0 -> {
                    if (mFollowRelation == 1 || mFollowRelation == 3) {
                        followCancelDialog.show()
                    } else {
                        addFollow(mUserId)
                    }
                }
                1 -> {
                    if (mShieldingRelation) {
                        removeUserShielding(mUserId)
                    } else {
                        shidldDialog.show()
                    }
                }
                2 -> {
                    reportDialog.show()
                }
                else -> {
                }
            }
        }.build()
        bottomMenu.show()
    }

    private fun initGlobalService() {
        // Profile edits broadcast elsewhere repaint the header only when they belong to mUserId,
        // still subject to the 100 ms throttle.
        UserInfoGlobal.addObserver(this, {
            if(it.userId == mUserId){
                setPersonalPageData(it)
            }

        })
        // Follow changes made elsewhere update this button, but only on another user's page for
        // the same ID.
        FollowGlobal.addObserver(this, { userId: Long, followState: Int ->
            if (!isYouSelf && userId == mUserId) {
                setFollowOpt(followState, userId)
            }
        })
        feedItemHelper?.observeCommentNumber(mPageAdapter)
        feedItemHelper?.observeLikeState(mPageAdapter)
        // The two callbacks show and hide the publish red dot, only on the own page.
        feedItemHelper?.observeFeedRelease(mPageAdapter,findViewById<RecyclerView>(R.id.user_page_recycler)
            ,{
                if (isYouSelf){
                    mHeaderView.findViewById<View>(R.id.personal_page_pub_dynamic_redDot).show()
                }
            },{
                if (isYouSelf){
                    mHeaderView.findViewById<View>(R.id.personal_page_pub_dynamic_redDot).gone()
                }
            })
        feedItemHelper?.observeFollow(mPageAdapter)
        //删除动态的全局监听
        FeedDeletedGlobal.addObserve(this, {
            // Finds the first item with a non-null id equal to the deleted id. Example: ids [7, 9,
            // 12] with 9 deleted gives index 1, which is removed; an id not in the list removes
            // nothing.
            var index = -1
            for (i in 0 until mPageAdapter.data.size) {
                val feedBean = mPageAdapter.data.get(i)
                if (feedBean.id != null && it == feedBean.id) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                isDelete = true
                mPageAdapter.remove(index)
            }
            feedItemHelper?.feedDelete(it)
        })
        // Each release adds one to the header count and repaints the label, then re-opens paging
        // and resets the title bar.
        FeedReleaseGlobal.addObserve(this,{_,_-> mFeedNumber ++
            mHeaderView.findViewById<TextView>(R.id.personal_page_dynamic_number).text = if (mFeedNumber>0) "动态（${mFeedNumber}）" else "动态"
            mPageAdapter.loadMoreComplete()
            hideScrollTitle()
        }, {}, {}, {})
        FeedDeletedGlobal.addObserve(this, {
            // Each delete lowers the count; at 0 or below the label falls back to "动态". Example: 1
            // becomes 0, so the label shows just "动态".
            mFeedNumber --
            mHeaderView.findViewById<TextView>(R.id.personal_page_dynamic_number).text = if (mFeedNumber>0) "动态（${mFeedNumber}）" else "动态"
            //固定当前列表位置
            findViewById<RecyclerView>(R.id.user_page_recycler).scrollY = 1
            // After a removal, the empty view is set if the list is now empty.
            setEmptyView()
            mPageAdapter.loadMoreComplete()
        })
    }

    /** 返回键先交给大图浏览和视频预览处理  */
    override fun onBackPressed() {
        // The full-screen image browser and then the video previewer each get the first chance to
        // consume back; only when neither does is the activity closed.
        if (ImageBrowseUtils.handleBackPressed(this)) {
            return
        }
        if (AimyVideoPrePlayer.handleBackPressed(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // Both players are paused whenever the page leaves the foreground.
        super.onPause()
        videoPlayerHelper?.pause()
        feedItemHelper?.playerPause()
    }

    override fun onStop() {
        super.onStop()
        // Both players are stopped when the page is no longer visible.
        videoPlayerHelper?.stop()
        feedItemHelper?.playerStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both players are released so that nothing keeps playing after the page is gone.
        videoPlayerHelper?.destroy()
        feedItemHelper?.destroyPlayer()
    }

    companion object {
        fun startActivity(context: Context, userId: Long) {
            // Passes userId as the "userId" extra read by onCreateBefore; 0 or the logged-in
            // user's ID opens the own page.
            AnkoInternals.internalStartActivity(context, PersonalPageActivity::class.java, arrayOf("userId" to userId))
        }
    }
}
