package com.jaldatix.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.ActionBarDrawerToggle
import android.view.Gravity
import android.view.View

import com.jaldatix.android.app.App
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.extention.getResDrawable
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.cc.PlayModule
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.global.GameGlobal
import com.jaldatix.android.commonlibrary.global.MainGlobal
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.global.UriStartActivityGlobal
import com.jaldatix.android.commonlibrary.global.UserInfoGlobal
import com.jaldatix.android.commonlibrary.integration.GiftInventoryManager
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.utils.AppNumberCache
import com.jaldatix.android.commonlibrary.utils.BuglyUtils
import com.jaldatix.android.commonlibrary.utils.LocationUtils
import com.jaldatix.android.commonlibrary.utils.version.VersionUtils
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.jaldatix.android.push.OpenActivityManager
import com.jaldatix.android.push.PushModel
import com.jaldatix.android.ui.MainMineMenu
import com.jaldatix.android.ui.di.mainModel
import com.jaldatix.android.ui.viewmodel.MainViewModel
import com.jaldatix.android.utils.IMOfflineHelper
import com.cyvadex.android.map.amap.AMapLocationProvider
import com.cyvadex.android.map.amap.MapLocation
import com.cyvadex.android.map.amap.MapLocationListener
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.Utils
import com.tencent.mmkv.MMKV

import kotlinx.android.synthetic.main.activity_main.*

import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class MainActivity  : CommActivity() {

    companion object {

        private var PUSH_MSG: String = "pushMsg"

        const val MAIN_PAGE_PLAY = 0    //首页
        const val MAIN_PAGE_SQUARE = 1 //广场
        const val MAIN_PAGE_MESSAGE = 2//消息
        const val MAIN_PAGE_MINE = 3    //我的

        fun startActivity(context: Context, msg: String?) {
            val intent = Intent(context, MainActivity::class.java)
            // From outside MainActivity, SINGLE_TOP delivers the push extra to onNewIntent when
            // MainActivity is already on top. From MainActivity itself no flag is added.
            if (context !is MainActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            intent.putExtra(PUSH_MSG, msg)
            context.startActivity(intent)
        }
    }

    /**
     * fragment管理
     */
    private var currentFragment: Fragment? = null
    private var mFragmentManager: FragmentManager? = null
    private var mLastPosition = -1 //上次点击的position

    private var mExitTime: Long = 0 /*退出app的时间*/
    private var userBean: UserBean? = null
    private var page = 0
    private var drawerbar: ActionBarDrawerToggle? = null
    private var gameRestoreDialog: CommProcessLoadingDialog? = null

    var mFragments = mutableListOf<Fragment>()

    override val kodein by retainedKodein {
        extend(commKodein)
        import(mainModel)
        bind<MainActivity>() with instance(this@MainActivity)
    }

    private val versionViewModel: VersionViewModel by instance()
    private val mainViewModel: MainViewModel by instance()

    override fun onCreateBefore() {
        super.onCreateBefore()
        // Bugly user info is set only when the application is an App.
        if (application is App) {
            (application as App).setBulyUserInfo()
        }
        KeyboardUtils.hideSoftInput(this)
    }

    override fun layoutResId(): Int = R.layout.activity_main

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 接收推送消息
        val msg = intent.getStringExtra(PUSH_MSG)
        if (!msg.isNullOrEmpty()) {
            OpenActivityManager.initPush(this, msg)
        }
    }

    override fun initView() {
        MainGlobal.setIsMain(true)
        // 接收推送消息
        val msg = intent.getStringExtra(PUSH_MSG)
        // A null or empty push extra is ignored, here and in onNewIntent.
        if (!msg.isNullOrEmpty()) {
            OpenActivityManager.initPush(this, msg)
        }

        drawerbar = ActionBarDrawerToggle(this, dl_main_layout, R.string.drawer_open, R.string.drawer_close)
        dl_main_layout.addDrawerListener(drawerbar as ActionBarDrawerToggle)
        MainMineMenu.bind(this)

        userBean = UserManager.getInstance().userBean
        riv_image_avatar.load(userBean?.avatarUrl, R.drawable.ic_user, R.drawable.ic_user)

        riv_image_avatar.setOnClickListener {
            if (dl_main_layout.isDrawerOpen(Gravity.START)) {
                dl_main_layout.closeDrawer(Gravity.START)
            } else {
                dl_main_layout.openDrawer(Gravity.START)
            }

            (currentFragment as? CommFragment)?.let {
                StatisticsCenter.putEvent(
                    StatisticsEvent.ElementClickEvent(
                        it.pageName(),
                        it.pageName(),
                        it.pageId(),
                        "101"
                    )
                )
            }

        }
        bottomNavigationView()
        obGlobalData()

        // The listener is registered on the application, so IM login follows app foreground and
        // background, not this activity's lifecycle.
        AppUtils.registerAppStatusChangedListener(
            object : Utils.OnAppStatusChangedListener {
                override fun onForeground(activity: Activity) {
                    MessageModule.initlogin(BaseApplication.INSTANCE)
                }

                override fun onBackground(activity: Activity) {
                    MessageModule.getImLoginOut(BaseApplication.INSTANCE)
                }
            })
        // The app came to the foreground before the listener was registered: log in now.
        MessageModule.initlogin(BaseApplication.INSTANCE)
    }

    override fun initData() {
        val mFragmentHome = PlayModule.getPlayFragment()
        val mFragmentMessage = MessageModule.getMessageFragment(mContext)
        val mFragmentDiscover = SquareModule.getSquareFragment()
        // The list order must match the page constants: play is 0, square is 1, message is 2. The
        // message fragment is created before square but added after it.
        mFragments.add(mFragmentHome)
        mFragments.add(mFragmentDiscover)
        mFragments.add(mFragmentMessage)

        playTabAnimation(MAIN_PAGE_PLAY)
        selectVisibility(MAIN_PAGE_PLAY)

        iv_main_move.click {
            // On the play tab this button is invisible and disabled, so only the square and
            // message tabs reach here.
            when (mLastPosition) {
                MAIN_PAGE_SQUARE -> {
                    FeedReleaseGlobal.releaseClick(this@MainActivity)
                }
                MAIN_PAGE_MESSAGE -> {
                    MessageModule.startMessageContact(mContext, 0)
                    MessageNumberGlobal.setValue(1)
                }
            }

            (currentFragment as? CommFragment)?.let {
                // The element click is logged only for the square tab, and only when the current
                // fragment is a CommFragment.
                if (mLastPosition == MAIN_PAGE_SQUARE) {
                    StatisticsCenter.putEvent(
                        StatisticsEvent.ElementClickEvent(
                            it.pageName(),
                            it.pageName(),
                            it.pageId(),
                            "113"
                        )
                    )
                }
            }

        }

        getSysConfig()
        checkCityData()
        uploadPushDeviceId()
        viewUserPrivacy()
        getGiftList()
        getNotificationNumber()
        getStartViewPager()
    }

    private fun bottomNavigationView() {
        main_iv_play_normal.click {
            playTabAnimation(MAIN_PAGE_PLAY)
            selectVisibility(MAIN_PAGE_PLAY)
            tabClickStatistics(StatisticsLogConstant.MainTap.Play)
        }

        main_iv_square_normal.click {
            playTabAnimation(MAIN_PAGE_SQUARE)
            selectVisibility(MAIN_PAGE_SQUARE)
            tabClickStatistics(StatisticsLogConstant.MainTap.Square)
        }

        main_fl_message_normal.click {
            showMessageFragment()
            tabClickStatistics(StatisticsLogConstant.MainTap.Message)
        }
    }

    private fun tabClickStatistics(tap: StatisticsLogConstant.MainTap) {
        // Statistics errors are swallowed, so a failed log never breaks tab switching, which has
        // already happened by this point.
        try {
            if (currentFragment is CommFragment) {
                val fragment = currentFragment as CommFragment
                StatisticsCenter.putEvent(StatisticsEvent.MainTapClickEvent(fragment.pageName(), tap))
            }
        } catch (e: Exception) {
        }
    }

    private fun showMessageFragment() {
        playTabAnimation(MAIN_PAGE_MESSAGE)
        selectVisibility(MAIN_PAGE_MESSAGE)
    }

    /**
     * 播放Tab动画
     */
    private fun playTabAnimation(index: Int) {
        // Returns early when the tab is already current. mLastPosition only changes in
        // showFragment, so this must run before selectVisibility or the animation never plays. It
        // starts at -1, so the first call always plays.
        if (index == mLastPosition) {
            return
        }
        // 取消所有动画
        main_lav_play_selected.cancelAnimation()
        main_lav_square_selected.cancelAnimation()
        main_lav_message_selected.cancelAnimation()

        main_lav_play_selected.invisible()
        main_lav_square_selected.invisible()
        main_lav_message_selected.invisible()

        main_iv_play_normal.show()
        main_iv_square_normal.show()
        main_fl_message_normal.show()


        when (index) {
            MAIN_PAGE_PLAY -> {
                main_lav_play_selected.show()
                main_iv_play_normal.invisible()
                main_lav_play_selected.playAnimation()
            }
            MAIN_PAGE_SQUARE -> {
                main_lav_square_selected.show()
                main_iv_square_normal.invisible()
                main_lav_square_selected.playAnimation()
            }
            MAIN_PAGE_MESSAGE -> {
                main_lav_message_selected.show()
                main_fl_message_normal.invisible()
                main_lav_message_selected.playAnimation()
            }
        }
    }

    /**
     * 设置显示的fragment及页卡的资源
     */
    private fun selectVisibility(i: Int) {

        // selectVisibility has no early return, so tapping the current tab again re-applies the
        // title and views.
        if (i == MAIN_PAGE_PLAY) {
            tv_title_name.text = getString(R.string.main_home_title_about_play)
            iv_main_move.visibility = View.INVISIBLE
            iv_main_move.isEnabled = false
            tv_main_unread_move.gone()
            showFragment(MAIN_PAGE_PLAY)
            // Setting 1 makes the MessageNumberGlobal observer refetch unread laud and comment
            // counts, which then refreshes the badge.
            MessageNumberGlobal.setValue(1)
        }

        if (i == MAIN_PAGE_SQUARE) {
            tv_title_name.text = getString(R.string.main_home_title_square)
            iv_main_move.setImageDrawable(getResDrawable(R.drawable.ic_square_release))
            iv_main_move.visibility = View.VISIBLE
            iv_main_move.isEnabled = true
            if (FeedReleaseGlobal.hasReleaseCache()) {
                tv_main_unread_move.show()
            } else {
                tv_main_unread_move.gone()
            }
            showFragment(MAIN_PAGE_SQUARE)
        }

        if (i == MAIN_PAGE_MESSAGE) {
            tv_title_name.text = getString(R.string.main_home_title_message)
            iv_main_move.setImageDrawable(getResDrawable(R.drawable.ic_mymsg_contacts))
            iv_main_move.isEnabled = true
            iv_main_move.visibility = View.VISIBLE
            tv_main_unread_move.gone()
            showFragment(MAIN_PAGE_MESSAGE)
        }
    }


    /**
     * 显示 隐藏 fragment
     *
     * @param position
     */
    private fun showFragment(position: Int) {
        /*切换fragment*/
        switchFragment(position)
        /*记录*/
        mLastPosition = position
    }

    /**
     * 切换fragment
     *
     * @param index
     */
    private fun switchFragment(index: Int) {
        if (mFragmentManager == null) {
            mFragmentManager = supportFragmentManager
        }
        if (mFragments == null) {
            return
        }
        // Only indices 0 to 2 are valid, since mFragments holds three fragments. MAIN_PAGE_MINE
        // has no fragment in this list.
        val fragment = mFragments[index]
        //第一個add这个fragment，再show
        if (!fragment.isAdded) {
            // On the first switch currentFragment is null, so only this add runs and the fragment
            // shows as added. Later switches add in their own transaction before the hide/show
            // below.
            mFragmentManager!!.beginTransaction().add(R.id.contentFl, fragment).commitAllowingStateLoss()
        }
        // Hides the previous fragment and shows the new one only when they differ.
        // commitAllowingStateLoss lets this commit after the state is saved, at the cost of that
        // change possibly being lost on restore.
        if (currentFragment != null && currentFragment != fragment) {
            val ft = mFragmentManager!!.beginTransaction()
            ft.hide(currentFragment!!).show(fragment).commitAllowingStateLoss()
        } else if (currentFragment != null && index == MAIN_PAGE_MESSAGE) {
        }
        currentFragment = fragment
    }

    /**
     * 关闭app
     */
    private fun closeApp() {
        // mExitTime starts at 0, so the first back press always shows the toast. With a press at
        // t, a second press at t+1500 ms exits, while one at t+2500 ms toasts again and restarts
        // the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            mContext.toast(R.string.exit_app)
            mExitTime = System.currentTimeMillis()
        } else {
            // Voice is torn down before every activity is finished.
            RTVoiceManager.destroy()  /**退出*/
            ActivityUtils.finishAllActivities()
            finish()
        }
    }

    fun setUnReadMsgUI(hasUnReadMsg: Boolean) {
        if (hasUnReadMsg) {
            tv_main_total_unread_count.show()
        } else {
            tv_main_total_unread_count.gone()
        }
    }

    private fun uploadPushDeviceId() {
        mainViewModel.uploadPushDeviceIdLiveData.observe(this) {
        }

        //未获取到设备ID
        if (PushModel.getPushModel().getPushAgent().registrationId.isNullOrEmpty()) {
            BuglyUtils.reportDeviceIdFail("未获取到设备ID，当前设备为" + Build.MODEL)
        } else {
            mainViewModel.uploadPushDeviceId(PushModel.getPushModel().getPushAgent().registrationId)
        }
    }

    /***礼物列表*/
    private fun getGiftList() {

        mainViewModel.giftListD.observe(this, {
            if (it != null && it.list != null) {
                val giftListBean = it.list
                // A null or empty gift list leaves the saved inventory unchanged.
                if (giftListBean != null && giftListBean.size > 0) {
                    GiftInventoryManager.getInstance().saveGiftInventoryBean(giftListBean)


                }
            }
        })

        mainViewModel.getGiftList()
    }

    private fun getNotificationNumber() {
        mainViewModel.messageCommentNumberLiveData.observe(this, {
            it?.let {
                // Both caches must be set before updateMessageNumber, which reads them for the
                // badge total.
                AppNumberCache.setLaudNum(it.laudNum)
                AppNumberCache.setCommentNum(it.commentNum)
                updateMessageNumber()
            }
        })
        mainViewModel.getNotReadLaudAndCommentMsgNum()
    }

    private fun getStartViewPager() {
        UriStartActivityGlobal.addObserve(this) { type ->
            BaseApplication.INSTANCE.appManager.killAllWithout(MainActivity::class.java)
            showMessageFragment()
        }
    }

    /**
     * 获取系统配置信息
     */
    private fun getSysConfig() {
        mainViewModel.getSysConfigListLD.observe(this, {
            it?.let {
                // Any difference from the installed version name shows the update dialog, not only
                // a higher one.
                if (it.map.VERSION_NUPDATE != AppUtils.getAppVersionName()) {
                    VersionUtils.showVersionUpdateDialog(this, versionViewModel)
                }
                MMKV.defaultMMKV().encode("key_share_qrcode_pic_android", it.map.SHARE_QRCODE_PIC_ANDROID)
            }
        })
        mainViewModel.getSysConfigList()
    }

    /**
     * 隐私信息
     */
    private fun viewUserPrivacy() {
        mainViewModel.viewUserPrivacyLD.observe(this, {
            it?.let {
                it.list?.forEach { bean ->
                    if (bean.type == 3) {
                        if (bean.isOpen == 1) {
                            //开启定位
                            AMapLocationProvider.getLocationManager().startLocation(locationListener)
                        }
                    }
                }
            }
        })
        mainViewModel.viewUserPrivacy()
    }

    private val locationListener = object : MapLocationListener {
        override fun onLocationSuccess(mapLocation: MapLocation?) {
            if (mapLocation != null) {
                LocationUtils.cacheLocation(mapLocation)  //缓存地址信息
                updateUserInfo(mapLocation.cityCode, mapLocation.latitude, mapLocation.longitude)
            }
        }

        // Without permission the cached location is cleared and type 3 is reported as 0. A plain
        // failure only clears the cache.
        override fun onNoLocationPermission() {
            LocationUtils.clearCache()
            mainViewModel.privacy(3, 0)
        }

        override fun onLocationFailed() {
            LocationUtils.clearCache()
        }
    }

    /**
     * 更新定位城市信息
     */
    private fun updateUserInfo(cityCode: String, lat: Double, lng: Double) {
        // The argument order here is lng, lat, cityCode, unlike this method's own parameters.
        mainViewModel.updateLongitudeAndLatitude(lng, lat, cityCode)
    }

    private fun checkCityData() {
        val city = CityUtils.getCityEntityByCode("028")
        // City data is loaded from assets only when the lookup by this code finds nothing.
        if (city == null) {
            CityUtils.getCityDataFromAsset(mContext)
        }
    }

    private fun obGlobalData() {

        FeedReleaseGlobal.addObserve(this,
            { _, _ -> }, {
                // The badge changes only while the square tab is current, but the last callback
                // hides it on any tab.
                if (mLastPosition == MAIN_PAGE_SQUARE) {
                    tv_main_unread_move.gone()
                }//未读
            }, {
                if (mLastPosition == MAIN_PAGE_SQUARE) {
                    tv_main_unread_move.show()
                }
            }, {
                tv_main_unread_move.gone()       //读
            }

        )

        // Only values 1 and 2 are handled. 1 refetches the counts, and 2 runs the offline handling
        // on the UI thread.
        MessageNumberGlobal.addObserve(this) {
            if (it == 1) {
                mainViewModel.getNotReadLaudAndCommentMsgNum()
            }
            if (it == 2) {
                runOnUiThread {
                    IMOfflineHelper.rongIMOffline()
                }
            }
        }

        UserInfoGlobal.addObserver(this) { userBean: UserBean ->
            riv_image_avatar.load(userBean.avatarUrl)
        }

    }


    /**
     * 更新消息数量
     */
    private fun updateMessageNumber() {
        MessageModule.getTotalUnreadCount(mContext, object : IComponentCallback {
            override fun onResult(cc: CC, result: CCResult) {
                // Expects the callback result to carry an Int under this key. The badge sums it
                // with the cached comment and laud counts. For example 3 + 2 + 1 = 6 makes it
                // visible, and 0 in total hides it.
                val messageCount = result.getDataItem<Int>("key_message_total_unread_count") as Int
                val count: Int = messageCount + AppNumberCache.getCommentNum() + AppNumberCache.getLaudNum()
                // A synthetic view lookup yields null when the view is not found. Only visibility
                // is toggled here and the number is never shown.
                if (tv_main_message_unread_count != null) {
                    if (count > 0) tv_main_message_unread_count.visibility = View.VISIBLE else tv_main_message_unread_count.visibility = View.GONE
                }
            }
        })
    }

    override fun onBackPressed() {
        //隐藏图片浏览
        if (ImageBrowseUtils.handleBackPressed(this)) {
            return
        }
        //隐藏视频预览
        if (AimyVideoPrePlayer.handleBackPressed(this)) {
            return
        }

        // Back closes things in this order: image browser, video preview, open drawer. It reaches
        // the double-press exit only when none of these were open.
        if (dl_main_layout.isDrawerOpen(Gravity.START)) {
            dl_main_layout.closeDrawer(Gravity.START);
        } else {
            closeApp();
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs 100 ms after onStart, on fl_content's handler. It reads GameGlobal.isGaming at that
        // moment, not at onStart.
        fl_content.postDelayed({
            if (GameGlobal.isGaming()) {
                GameModule.restartCCGameActivity(this)
            }
        }, 100)
    }


    override fun onResume() {
        super.onResume()
        // Uses GameModule.isGaming, not GameGlobal as in onStart. The dialog is built once, reused
        // on later resumes, and dismissed whenever no game is running.
        if (GameModule.isGaming()) {
            if (gameRestoreDialog == null) {
                gameRestoreDialog = CommProcessLoadingDialog(this, "游戏恢复中...")
            }
            gameRestoreDialog?.show()
        } else {
            gameRestoreDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // The main flag is cleared before super.onDestroy. The location listener is removed after
        // it.
        MainGlobal.setIsMain(false)
        super.onDestroy()
        AMapLocationProvider.getLocationManager().removeListener(locationListener)
    }

}
