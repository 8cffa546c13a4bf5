/*
 * Shows another player's profile, game win-rate stats and a grid of gifts to send them, inside a
 * game screen. initData reads the user and game ids from the arguments, registers observers on the
 * view model's LiveData, then requests the win rate, the gift list and the diamond balance. A gift
 * tap passes through StarDiamondsUseUtils before viewModel.givingGift. A successful gift plays a
 * local animation, sends a JSON message through CCGameManager and refreshes the balance. The
 * fragment removes itself when the outer area is tapped or when the win-rate result lacks user or
 * game data.
 */
package com.jaldatix.android.component_game.ui.gameuserinfo

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.jaldatix.android.baselibrary.db.GiftInventoryBean
import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.observe
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.bean.inventory.InventoryGiftBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.StarDiamondsUseUtils
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.game.GameTransMessageBean
import com.jaldatix.android.commonlibrary.integration.game.GiftShowInfoBean
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.commonlibrary.view.gift.GiftShowHelper
import com.jaldatix.android.commonlibrary.weidgt.RandomPlaceholder
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.photo.album.GridSpacingItemDecoration
import com.jaldatix.android.component_game.R
import com.jaldatix.android.component_game.ccgame.CCGameManager
import com.jaldatix.android.component_game.ui.gameuserinfo.adapter.GameGiftAdapter
import com.jaldatix.android.component_game.ui.gameuserinfo.di.gameUserInfoModel
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.GameUserInfoViewModel
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.blankj.utilcode.util.SizeUtils
import kotlinx.android.synthetic.main.game_dialog_userinfo_gift.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Fields userId, gameId, userBean and isGiving are shared between the click handlers and the
 * LiveData observers registered in initData.
 */
class GameUserInfoGiftFragment : CommFragment() {

    override fun getContentLayout(): Int = R.layout.game_dialog_userinfo_gift

    /**
     * Stays null until initData reads the arguments; while it is null, gift taps never reach
     * givingGift.
     */
    private var userId: Long? = null

    private var gameId: Int? = null

    private val gameGiftAdapter: GameGiftAdapter by instance()

    private val viewModel: GameUserInfoViewModel by instance()

    /**
     * Blocks repeated gift taps: it is set before the diamond check starts and cleared in each of
     * its three callbacks.
     */
    private var isGiving = false

    /**
     * Lazily extends commKodein with gameUserInfoModel and binds this fragment, so bindings in
     * that module can depend on it; gameGiftAdapter and viewModel are resolved from this
     * container.
     */
    override val kodein = Kodein.lazy {
        extend(commKodein)
        import(gameUserInfoModel)
        bind<GameUserInfoGiftFragment>() with instance(this@GameUserInfoGiftFragment)
    }

    companion object {

        private const val PARAMS_KEY_GAME_ID = "params_key_game_id"
        private const val PARAMS_KEY_USER_ID = "params_key_user_id"

        /**
         * The ids travel through the arguments Bundle, so initData can read them back after the
         * system recreates the fragment.
         */
        fun newInstance(userId: Long, gameId: Int) = GameUserInfoGiftFragment().apply {
            arguments = Bundle().apply {
                putLong(PARAMS_KEY_USER_ID, userId)
                putInt(PARAMS_KEY_GAME_ID, gameId)
            }
        }

    }

    override fun initView(root: View?) {
        // The span count of 4 must match the first argument of GridSpacingItemDecoration on the
        // next line, or the spacing will not line up with the columns.
        rv_game_gift_recycler.layoutManager = GridLayoutManager(rv_game_gift_recycler.context, 4)
        rv_game_gift_recycler.adapter = gameGiftAdapter
        rv_game_gift_recycler.addItemDecoration(GridSpacingItemDecoration(4, SizeUtils.dp2px(10f), true, true, true))

        // Tapping cl_item_dialog_click closes the dialog by removing the fragment.
        cl_item_dialog_click.click {
            removeFromActivity()
        }

        gameGiftAdapter.setOnItemClickListener { _, _, position ->
            if (!isGiving) {
                isGiving = true
                // Each adapter item is cast to GiftInventoryBean to read diamondPrice and id.
                val item = gameGiftAdapter.data[position] as GiftInventoryBean
                userId?.also {
                    // Passes the gift's diamondPrice and three callbacks, plus the flags false and
                    // true; only the first callback sends the gift, and all three release isGiving
                    // so the next tap works.
                    StarDiamondsUseUtils.checkStarDiamondsUseSetting(mContext, item.diamondPrice, {
                        viewModel.givingGift(it, item.id)
                        isGiving = false
                    }, {
                        isGiving = false
                    }, {
                        isGiving = false
                    }, false, true)
                }
            }
        }
    }

    private var userBean: UserBean? = null

    override fun initData() {
        arguments?.also {
            // Bundle.getLong and getInt return 0 when a key is absent, so once arguments exist
            // both ids are non-null even if a key was never put.
            userId = it.getLong(PARAMS_KEY_USER_ID)
            gameId = it.getInt(PARAMS_KEY_GAME_ID)
        }
        // A null result is ignored; a result missing userDto or gameDto closes the fragment
        // instead of showing partial data.
        viewModel.gameWinRateLiveData.observeWithLoading(this, null, success = {
            it ?: return@observeWithLoading
            if (it.userDto == null || it.gameDto == null) {
                removeFromActivity()
                return@observeWithLoading
            }
            //用户信息
            it.userDto?.also { userBean ->
                this.userBean = userBean
                game_dialog_userInfo_head.load(userBean.avatarUrl)
                game_dialog_userInfo_name.text = userBean.userName
                // Gender 1 shows the male icon and 2 the female icon; any other value clears the
                // image.
                when (userBean.gender) {
                    1 -> {
                        game_dialog_userInfo_gender.setImageResource(R.drawable.ic_male)
                    }
                    2 -> {
                        game_dialog_userInfo_gender.setImageResource(R.drawable.ic_female)
                    }
                    else -> {
                        game_dialog_userInfo_gender.setImageBitmap(null)
                    }
                }
                val cityName = CityUtils.getCityNameByCode(userBean.cityCode)
                // Joins the zodiac name and city: zodiac "A" with city "B" gives "A · B"; a blank
                // zodiac gives "B"; a blank city leaves "A" alone.
                var ageAndCon = userBean.zodiacName ?: ""
                if (ageAndCon.isBlank() && cityName.isNotBlank()) {
                    ageAndCon = cityName
                } else if (ageAndCon.isNotBlank() && cityName.isNotBlank()) {
                    ageAndCon = ageAndCon.plus(" · ").plus(cityName)
                }
                game_dialog_userInfo_cityAndCon.text = ageAndCon
                //顶部关注按钮显示
                game_dialog_userInfo_follow.setOnClickListener(null)
                val ownerId = userBean.userId
                val selfId = UserManager.getInstance().userID
                // The follow button is shown unless the logged-in id equals the profile's id; it
                // is also shown when no one is logged in.
                if (selfId == null || ownerId != selfId) {
                    //只有非自己时可以关注
                    game_dialog_userInfo_follow.show()
                    // Relationship values 1 and 3 both count as already followed, so the button is
                    // disabled.
                    if (userBean.relationship == 1 || userBean.relationship == 3) {
                        game_dialog_userInfo_follow.setBackgroundResource(R.drawable.ic_index_play)
                        game_dialog_userInfo_tv_follow.text = "已关注"
                        game_dialog_userInfo_follow.isEnabled = false
                    } else {
                        //未关注
                        game_dialog_userInfo_follow.click {
                            // The result comes back through followLiveData, whose observer
                            // switches the button to the followed state.
                            viewModel.follow(userBean.userId)
                        }
                        game_dialog_userInfo_tv_follow.text = "关注"
                        game_dialog_userInfo_follow.setBackgroundResource(R.drawable.ic_addfriends_shadow_follow)
                        game_dialog_userInfo_follow.isEnabled = true
                    }
                } else {
                    // 自己的信息不显示
                    game_dialog_userInfo_follow.invisible()
                }
            }
            //胜率信息显示
            game_dialog_winInfo_oneRole.gone()
            game_dialog_winInfo_twoRole.gone()
            it.gameDto?.also { gameBean ->
                if (gameBean.type == 0/*单角色类*/) {
                    //显示单角色游戏胜率
                    game_dialog_winInfo_oneRole.show()
                    // For type 0 the single-role panel is shown even without winRateDto, but its
                    // contents are filled only when winRateDto is present.
                    it.winRateDto?.also { winRateBean ->
                        game_dialog_winInfo_oneRole.show()
                        //重置段位信息
                        game_dialog_winInfo_score_star1.setImageResource(R.drawable.gray_default)
                        // All five stars are reset to gray before lighting any, so stars from an
                        // earlier result do not remain.
                        game_dialog_winInfo_score_star2.setImageResource(R.drawable.gray_default)
                        game_dialog_winInfo_score_star3.setImageResource(R.drawable.gray_default)
                        game_dialog_winInfo_score_star4.setImageResource(R.drawable.gray_default)
                        game_dialog_winInfo_score_star5.setImageResource(R.drawable.gray_default)
                        it.danScoreDto?.also { danScoreDto ->
                            val placeholderId = RandomPlaceholder.getPlaceHolder()
                            //显示段位与星级
                            game_dialog_winInfo_iv_score.load(
                                    ImageConfig.builder().useCrossFade(false)
                                            .url(danScoreDto.coverUrl)
                                            .placeholder(placeholderId)
                                            .errorSrc(placeholderId)
                                            .fitCenter().build()
                            )
                            // The score lights that many stars, counting from the first: a score
                            // of 3 lights stars 1 to 3, any score of 5 or more lights all five,
                            // and a score of 0 or less lights none.
                            if (danScoreDto.score > 0) {
                                game_dialog_winInfo_score_star1.setImageResource(R.drawable.star_default)
                            }
                            if (danScoreDto.score > 1) {
                                game_dialog_winInfo_score_star2.setImageResource(R.drawable.star_default)
                            }
                            if (danScoreDto.score > 2) {
                                game_dialog_winInfo_score_star3.setImageResource(R.drawable.star_default)
                            }
                            if (danScoreDto.score > 3) {
                                game_dialog_winInfo_score_star4.setImageResource(R.drawable.star_default)
                            }
                            if (danScoreDto.score > 4) {
                                game_dialog_winInfo_score_star5.setImageResource(R.drawable.star_default)
                            }
                        }

                        game_dialog_winInfo_oneRole_number_total.text = "${winRateBean.amount}"
                        game_dialog_winInfo_oneRole_winRate.text = winRateBean.winPercent
                    }
                } else {
                    // Any other type shows the two-role panel, preset to zero counts and 0% for
                    // both roles so that a missing list still shows defaults.
                    game_dialog_winInfo_twoRole.show()
                    game_dialog_winInfo_twoRole_role1.text = "平民"
                    game_dialog_winInfo_twoRole_total1.text = "0"
                    game_dialog_winInfo_twoRole_rate1.text = "0%"
                    game_dialog_winInfo_twoRole_role2.text = "卧底"
                    game_dialog_winInfo_twoRole_total2.text = "0"
                    game_dialog_winInfo_twoRole_rate2.text = "0%"
                    // Only entries whose role exactly equals one of the two preset labels
                    // overwrite a row; other roles are skipped, and a later duplicate replaces an
                    // earlier one.
                    it.roleDtoList?.forEach {
                        if (it.role == "平民") {
                            it.role?.let {
                                game_dialog_winInfo_twoRole_role1.text = it
                            }
                            game_dialog_winInfo_twoRole_total1.text = "${it.amount}"
                            game_dialog_winInfo_twoRole_rate1.text = it.winPercent
                        } else if (it.role == "卧底") {
                            it.role?.let {
                                game_dialog_winInfo_twoRole_role2.text = it
                            }
                            game_dialog_winInfo_twoRole_total2.text = "${it.amount}"
                            game_dialog_winInfo_twoRole_rate2.text = it.winPercent
                        }
                    }
                }
            }
        })

        viewModel.giftListLiveData.observe(this) {
            it ?: return@observe
            // Each non-null list replaces all of the adapter's data.
            gameGiftAdapter.setNewData(it)
        }

        // On success it builds a sender/receiver GiftShowInfoBean, which needs both the profile
        // from the win-rate result and the logged-in user. It plays the animation on the host
        // activity's window and broadcasts the bean as JSON. The balance is re-requested even when
        // those are missing.
        viewModel.givingGiftLiveData.observeWithLoading(this, null,
                success = {
                    it ?: return@observeWithLoading
                    userBean?.also { toUser ->
                        UserManager.getInstance().userBean?.also { fromUser ->
                            val giftShowInfoBean = GiftShowInfoBean(
                                    GiftShowInfoBean.GiftShowUserBean(fromUser.userId,
                                            fromUser.avatarUrl,
                                            fromUser.userName),
                                    GiftShowInfoBean.GiftShowUserBean(toUser.userId,
                                            toUser.avatarUrl,
                                            toUser.userName),
                                    InventoryGiftBean(it.id, it.name, it.picUrl, null, null, null, null)
                            )
                            // The message is wrapped with the code 1001 before being serialized
                            // for the broadcast.
                            val giftShowMsgBean = GameTransMessageBean(1001, giftShowInfoBean)
                            (context as? Activity)?.also { activity ->
                                GiftShowHelper.addGiftShow(activity.window, giftShowInfoBean)
                            }
                            CCGameManager.getInstance().broadCastMessage(GsonUtil.gsonString(giftShowMsgBean))
                        }
                    }
                    viewModel.getDiamondsBalance()
                }
        )

        // Mirrors the already-followed branch above: label, background and disabled state.
        viewModel.followLiveData.observeWithLoading(this, null, success = {
            it ?: return@observeWithLoading
            game_dialog_userInfo_tv_follow.text = "已关注"
            game_dialog_userInfo_follow.setBackgroundResource(R.drawable.ic_index_play)
            game_dialog_userInfo_follow.isEnabled = false
        })

        // The balance is shown as its plain toString form.
        viewModel.diamondsBalanceLiveData.observeWithLoading(this, null, success = {
            it ?: return@observeWithLoading
            game_dialog_balance.text = it.toString()
        })
        // The mutable fields are copied to locals so the null check smart-casts them for the call.
        val uId = userId
        val gId = gameId
        if (uId != null && gId != null) {
            // Win rate is requested only when both ids are known; the gift list and balance below
            // are requested in every case.
            viewModel.getGameWinRate(gId, uId)
        }
        // Requested after all observers are registered, so the fragment observes every response.
        viewModel.getGiftList()
        viewModel.getDiamondsBalance()
    }

    /**
     * commitNow removes the fragment at once rather than queuing the change; if fragmentManager is
     * null, nothing happens.
     */
    private fun removeFromActivity() {
        fragmentManager?.beginTransaction()
                ?.remove(this)
                ?.commitNow()
    }

}
