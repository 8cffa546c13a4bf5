/*
 * Screen for finding people to follow. It shows the signed-in user's share card (name, id, avatar
 * and a QR image read from MMKV), a list of nearby users and a search box that opens a profile by
 * user id or phone. Data flows in a chain: initData requests the privacy list, and a type-3 entry
 * with isOpen 1 starts a location lookup. The location result then requests nearby users, and
 * those users fill the adapter. Follow taps go through FollowViewModel, while FollowGlobal
 * broadcasts rewrite the matching row's relationship. Share buttons render the card view to a
 * bitmap and hand it to SocialApi.
 */
package com.jaldatix.android.component_user.ui.activity.friend

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.ClipboardManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.personal.NearUserBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.view.CommEmptyView
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.activity.info.PersonalPageActivity
import com.jaldatix.android.component_user.ui.adapter.friend.AddFriendAdapter
import com.jaldatix.android.component_user.ui.di.followModel
import com.jaldatix.android.component_user.ui.di.userModule
import com.jaldatix.android.component_user.ui.viewmodel.FollowViewModel
import com.jaldatix.android.component_user.ui.viewmodel.UserViewModel
import com.jaldatix.android.component_user.utils.ShareBitmapUtil
import com.jaldatix.android.sociallibrary.PlatformType
import com.jaldatix.android.sociallibrary.SocialApi
import com.jaldatix.android.sociallibrary.SocialErrorCodeConstants
import com.jaldatix.android.sociallibrary.listener.ShareListener
import com.jaldatix.android.sociallibrary.share_media.IShareMedia
import com.jaldatix.android.sociallibrary.share_media.ShareImageMedia
import com.jaldatix.android.sociallibrary.share_media.ShareTextImageMedia
import com.cyvadex.android.map.amap.AMapLocationProvider
import com.cyvadex.android.map.amap.MapLocation
import com.cyvadex.android.map.amap.MapLocationListener
import com.blankj.utilcode.util.KeyboardUtils
import com.tencent.mmkv.MMKV
import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class AddFriendActivity : CommActivity() {

    /**
     * Extends the shared container and adds the follow and user modules, which supply the two view
     * models and the adapter injected below.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(followModel)
        import(userModule)
    }

    val userViewModel: UserViewModel by instance()
    private val followViewModel: FollowViewModel by instance()
    val mFriendAdapter: AddFriendAdapter by instance()
    /**
     * Position of the row whose child was last clicked; -1 until the first click.
     */
    private var currentOptPosition = -1

    override fun layoutResId(): Int = R.layout.user_activity_add_friend

    /**
     * Wires the share card, the FollowGlobal observer, the LiveData observers, the back button,
     * the list and the share buttons; it sends no data request itself.
     */
    override fun initView() {
        initShareUserInfo()
        initGlobalService()
        obData()
        findViewById<ImageView>(R.id.user_comm_back).click { finish() }
        initRecycler()
        doShareClick()
    }

    /**
     * Starts the chain: privacy list, then location if allowed, then nearby users. The
     * viewUserPrivacyLD observer in obData continues it.
     */
    override fun initData() {
        viewUserPrivacy()
    }

    private fun initShareUserInfo() {
        UserManager.getInstance().getUserBean()?.apply {
            findViewById<TextView>(R.id.share_user_name).text = userName      //用户昵称
            findViewById<TextView>(R.id.share_user_number).text = "星球号  $userId"       //用户星球号
            findViewById<RoundImageView>(R.id.share_user_image).load(avatarUrl)  //用户头像
        }
        // The QR source is whatever string is stored under this MMKV key. If nothing was stored,
        // decodeString yields null and load receives null.
        val codeImg = MMKV.defaultMMKV().decodeString("key_share_qrcode_pic_android")
        findViewById<ImageView>(R.id.share_user_qr_img).load(codeImg)              //分享二维码
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.user_friend_recycler).apply {
            layoutManager = LinearLayoutManager(this@AddFriendActivity)
            adapter = mFriendAdapter
        }
        // Every child click of a row lands here, and position indexes adapter.data, which obData
        // fills with NearUserBean items. Only the follow button is handled specially; any other
        // child opens the profile.
        mFriendAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean: NearUserBean = adapter.data[position] as NearUserBean
            currentOptPosition = position
            when (view.id) {
                R.id.user_item_friend_follow -> {
                    //关注操作
                    followOpt(bean)
                }
                //item
                else -> {
                    PersonalPageActivity.startActivity(mContext, (adapter.data[position] as NearUserBean).userId)
                }
            }
        }

        // Only when a user is signed in does the label show the own id and copy it on click. For
        // example, userId 1024 is copied as the text "1024".
        UserManager.getInstance().getUserBean()?.run {
            findViewById<TextView>(R.id.add_friend_number_tv).text = "我的星球号  $userId"    //我的星球号
            findViewById<TextView>(R.id.add_friend_number_tv).click {
                toast("星球号已复制")
                val cmb: ClipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = userId.toString()
            }
        }

        // Runs for every editor action. Focus first moves to the scroll view and then the search
        // container, taking it off the EditText. A search fires only for IME_ACTION_SEARCH with
        // non-empty text, and returning false lets default handling continue.
        findViewById<EditText>(R.id.add_friend_search_et).setOnEditorActionListener { view, actionId, event ->
            findViewById<NestedScrollView>(R.id.parent_scroll).requestFocus()
            findViewById<ConstraintLayout>(R.id.search).isFocusable = true
            findViewById<ConstraintLayout>(R.id.search).isFocusableInTouchMode = true
            findViewById<ConstraintLayout>(R.id.search).requestFocus()
            if (findViewById<EditText>(R.id.add_friend_search_et).text.toString().isNotEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH) {
                getSearchUser()
                KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.add_friend_search_et))
            }
            false
        }
    }

    /**
     * Attaches observers for the four LiveData streams, tied to this activity's lifecycle.
     */
    private fun obData() {
        //获取附近的人
        userViewModel.nearByUsersLD.observe(this,
                success = {
                    findViewById<MultipleStatusLayout>(R.id.add_friend_msl).showContent()
                    if (mFriendAdapter.footerLayoutCount > 0) {
                        // Removes the location-permission footer that onNoLocationPermission may
                        // have added, so it doesn't stay under real results.
                        mFriendAdapter.removeAllFooterView()
                    }
                    mFriendAdapter.setNewData(it)
                },
                failure = {
                    mFriendAdapter.setEmptyView(CommEmptyView(mContext, null, "来到了咪哒荒野"))
                }
        )
        userViewModel.userInfoByIdOrPhoneLD.observe(this,
                success = {
                    it?.apply {
                        // A userId of 0 counts as not found, so a successful response with an
                        // empty bean shows the same toast as a server error.
                        if (userId != 0L) {
                            PersonalPageActivity.startActivity(mContext, userId)
                        } else {
                            toast("未搜索到该用户")
                        }
                    }
                },
                serverError = { _, _ ->
                    toast("未搜索到该用户")
                }
        )
        userViewModel.viewUserPrivacyLD.observe(this,
                success = {
                    it?.apply {
                        // Only entries with type 3 are acted on. isOpen 1 starts a location
                        // lookup, and any other value shows the empty view. With no type-3 entry
                        // nothing happens, and each type-3 entry present is handled in turn.
                        list?.forEachIndexed { _, item ->
                            if (item.type == 3) {
                                if (item.isOpen == 1) {
                                    getLocation()
                                } else {
                                    mFriendAdapter.setEmptyView(CommEmptyView(mContext, null, "来到了咪哒荒野"))
                                }
                            }
                        }
                    }
                },
                failure = {
                    findViewById<MultipleStatusLayout>(R.id.add_friend_msl).showError({
                        // Retry re-requests the privacy list, which restarts the whole chain.
                        userViewModel.viewUserPrivacy()
                    })
                }
        )

        // Success changes nothing here; rows change only through the FollowGlobal observer. A
        // server error shows its message when the message isn't null.
        followViewModel.createLiveData.observe(this,
                success = {
                },
                serverError = { code, msg ->
                    msg?.let { toast(it) }
                }
        )

    }

    /**
     * Sets one row's relationship, then redraws the whole list. An out-of-range position or a
     * non-NearUserBean element throws inside try and is shown as a toast.
     */
    private fun updateAdapterItem(relationShip: Int, position: Int) {
        try {
            (mFriendAdapter.data[position] as NearUserBean?)?.relationship = relationShip
            mFriendAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            toast(e.toString())
        }
    }

    /**
     * 列表上点击关注
     */
    private fun followOpt(bean: NearUserBean?) {
        bean?.let {
            when (it.relationship) {
                // Relationship 1 or 3 opens the profile instead of following. Any other value, 0
                // included, sends a follow request.
                1, 3 -> PersonalPageActivity.startActivity(mContext, it.userId)
                else -> createFollow(it.userId)
            }
        }
    }

    private fun createFollow(userId: Long) {
        // The Follow event is logged before the request is sent, so it is recorded whatever the
        // request's outcome.
        StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(pageName(), userId.toString(), StatisticsLogConstant.FollowOperate.Follow))
        followViewModel.create(userId)
    }

    private fun deleteFollow(userId: Long) {
        // Same as createFollow but logs the UnFollow operation and calls delete.
        StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(pageName(), userId.toString(), StatisticsLogConstant.FollowOperate.UnFollow))
        followViewModel.delete(userId)
    }

    private fun getNearUser() {
        getLocation()
    }

    /**
     * 实现定位回调
     */
    private val mapLocationListener: MapLocationListener = object : MapLocationListener {
        override fun onLocationSuccess(mapLocation: MapLocation?) {
            mapLocation?.let {
                // Longitude is passed before latitude. A null location is ignored and the list
                // stays as it was.
                userViewModel.getNearByUsers(it.longitude, it.latitude)
            }
        }

        override fun onNoLocationPermission() {
            // Inflated with a null parent, so the layout root's own layout params aren't applied.
            // The view is set as a footer, which the nearby-users success handler later removes.
            val emptyView = layoutInflater.inflate(R.layout.user_view_location_permission, null)
            val gotoLocation = emptyView.findViewById<TextView>(R.id.open_location)
            gotoLocation.click {
                PermissionUtils.gotoPermissionSetting(this@AddFriendActivity)
            }
            mFriendAdapter.setFooterView(emptyView)
        }

        override fun onLocationFailed() {
            toast("失败")
        }
    }

    private fun getLocation() {
        // Each call starts a location request reporting to the same listener instance.
        AMapLocationProvider.getLocationManager().startLocation(mapLocationListener)
    }

    private fun viewUserPrivacy() {
        userViewModel.viewUserPrivacy()
    }

    private fun getSearchUser() {
        if (findViewById<EditText>(R.id.add_friend_search_et).text.toString().isNotEmpty()) {
            val searchUserId = findViewById<EditText>(R.id.add_friend_search_et).text.toString()
            // The raw text goes as is, so the view model receives either an id or a phone-number
            // string; empty text sends nothing.
            userViewModel.getUserInfoByUserIdOrMobile(searchUserId)
        }
    }

    private fun initGlobalService() {
        // Scans rows for the first userId match and sets its relationship to followState. A
        // broadcast for a user not in the list changes nothing, and each element is cast to
        // NearUserBean.
        FollowGlobal.addObserver(this) { userId, followState ->
            val itemCount = mFriendAdapter.data.size
            for (position in 0 until itemCount) {
                val bean = mFriendAdapter.data[position] as NearUserBean
                if (userId == bean.userId) {
                    // userId的relationship改为followState
                    updateAdapterItem(followState, position)
                    break
                }
            }
        }
    }

    /**
     * Each button logs a share event with its own ShareWay, then shares to the matching
     * PlatformType.
     */
    private fun doShareClick() {
        findViewById<ImageView>(R.id.share_type_wechat).click {
            StatisticsCenter.putEvent(StatisticsEvent.ShareEvent(pageName(), StatisticsLogConstant.ShareWay.WeChat))
            doShare(PlatformType.WEIXIN)
        }

        findViewById<ImageView>(R.id.share_type_wechat_zone).click {
            StatisticsCenter.putEvent(StatisticsEvent.ShareEvent(pageName(), StatisticsLogConstant.ShareWay.WeChatCircle))
            doShare(PlatformType.WEIXIN_CIRCLE)
        }

        findViewById<ImageView>(R.id.share_type_qq).click {
            StatisticsCenter.putEvent(StatisticsEvent.ShareEvent(pageName(), StatisticsLogConstant.ShareWay.QQ))
            doShare(PlatformType.QQ)
        }

        findViewById<ImageView>(R.id.share_type_qq_zone).click {
            StatisticsCenter.putEvent(StatisticsEvent.ShareEvent(pageName(), StatisticsLogConstant.ShareWay.QQZone))
            doShare(PlatformType.QZONE)
        }
    }

    /**
     * Held in a field so the listener outlives doShare while the share runs; each doShare replaces
     * it.
     */
    private var listener: ShareListener? = null
    private fun doShare(platformType: PlatformType) {
        listener = object : ShareListener {

            override fun onComplete(platform_type: PlatformType) {
            }

            override fun onError(platform_type: PlatformType, t: Int) {
                // installedError is split by platform: WEIXIN and WEIXIN_CIRCLE get one message,
                // QQ and QZONE another. Any other error code gives the generic failure toast.
                if (t == SocialErrorCodeConstants.installedError) {
                    if (platform_type == PlatformType.WEIXIN || platform_type == PlatformType.WEIXIN_CIRCLE) {
                        toast("你还没有安装微信哦~")
                    } else if (platform_type == PlatformType.QQ || platform_type == PlatformType.QZONE) {
                        toast("你还没有安装QQ哦~")
                    }
                } else {
                    toast("分享失败")
                }
            }

            override fun onCancel(platform_type: PlatformType) {
                toast("取消分享")
            }

        }
        // QZONE gets text-and-image media, with the card bitmap as thumbnail plus a fixed url and
        // title. Every other platform gets the card as a plain image.
        val shareMedia: IShareMedia = when {
            platformType == PlatformType.QZONE -> {
                ShareTextImageMedia().apply {
                    // The bitmap is rendered fresh for each share, so it reflects the card's
                    // current name, id, avatar and QR image.
                    thumb = getShareBitmap()
                    url = "http://www.baidu.com"
                    title = "app"
                }
            }
            else -> {
                ShareImageMedia().apply {
                    image = getShareBitmap()
                }
            }
        }
        // listener is assigned just above in this method, so the !! can't be null here.
        SocialApi.socialApi().doShare(this@AddFriendActivity, platformType, shareMedia, listener!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (listener != null && listener == null) {
        }
        // Calls release on SocialApi after the superclass teardown.
        SocialApi.socialApi().release()
    }

    private fun getShareBitmap(): Bitmap {
        // Renders the share_img layout, filled in by initShareUserInfo, to a bitmap through
        // ShareBitmapUtil.
        return ShareBitmapUtil.loadBitmapFromView(findViewById<ConstraintLayout>(R.id.share_img))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to SocialApi after the superclass has handled it.
        SocialApi.socialApi().onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Entry point; opens the screen with no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity<AddFriendActivity>()
        }
    }
}
