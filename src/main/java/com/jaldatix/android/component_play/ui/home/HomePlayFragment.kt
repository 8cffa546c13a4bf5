/*
 * Builds the play home screen: a header with game entry rows and a publish button, above a paged
 * list of demand posts. initView registers every LiveData and global observer before it wires the
 * header and the RecyclerView, so results of the requests issued by initData always reach an
 * observer. Two flags, loadCompleteGame and loadCompleteYue, record whether the game list and the
 * demand list last loaded, and setErrorView combines them into a content or error state. A tap on
 * a game passes through checkAudioPermission and gameClick, which stores that row's progress ring
 * in gameDownloadMap so GameDownloadGlobal callbacks can update it by game alias. Global
 * new-season and game-result signals trigger a season award request and a game list reload on the
 * next onResume.
 */
package com.jaldatix.android.component_play.ui.home

import android.Manifest
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.bean.demand.DemandBean
import com.jaldatix.android.commonlibrary.bean.game.GameBean
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.cc.PlayModule
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.GameDownloadGlobal
import com.jaldatix.android.commonlibrary.global.GameResultGlobal
import com.jaldatix.android.commonlibrary.global.NewGameSeasonNotifyGlobal
import com.jaldatix.android.commonlibrary.global.ReloadViewInfoGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.utils.PermissionUtils
import com.jaldatix.android.commonlibrary.view.CommEmptyView
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.view.RoundProgressView
import com.jaldatix.android.commonlibrary.view.season.SeasonDialog
import com.jaldatix.android.commonlibrary.viewmodel.VersionViewModel
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_play.R
import com.jaldatix.android.component_play.ui.game.SoulMatchActivity
import com.jaldatix.android.component_play.ui.game.viewmodel.GameViewModel
import com.jaldatix.android.component_play.ui.home.adapter.HomeAdapter
import com.jaldatix.android.component_play.ui.home.di.homeModel
import com.jaldatix.android.component_play.ui.home.viewmodel.BioViewModel
import com.jaldatix.android.component_play.ui.home.viewmodel.DemandViewModel
import com.jaldatix.android.component_play.weight.HomePlayDialog
import com.jaldatix.android.component_play.weight.RankStarView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV

import io.reactivex.disposables.Disposable

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class HomePlayFragment : CommFragment() {
    /**
     * Set by the GameResultGlobal observer, read in onResume to reload the game list, and cleared
     * when that game list request completes.
     */
    private var isNeedRequestAllGame = false
    /**
     * Becomes true after the first new-season notification and is never reset, so that signal
     * causes at most one season award request per fragment instance.
     */
    private var isRequestSeasonAward = false
    /**
     * Holds only the most recent permission subscription; onDestroy disposes it if it is still
     * active.
     */
    private var permissionDisposable: Disposable? = null

    /**
     * The properties delegated with by instance() resolve from this container, which extends the
     * shared commKodein and adds the homeModel bindings.
     */
    override val kodein by Kodein.lazy {
        extend(commKodein)
        import(homeModel)
    }
    override fun getContentLayout(): Int {
        return R.layout.play_fragment_home_play
    }

    private val homeAdapter: HomeAdapter by instance()
    /**
     * Inflated on first use with no parent and then given to the adapter as its header; the game
     * rows are added into its game_ll container.
     */
    private val headerView by lazy {
        layoutInflater.inflate(R.layout.play_fragment_home_play_header, null)
    }

    private val demandViewModel: DemandViewModel by instance()
    private val bioViewModel: BioViewModel by instance()
    private val gameViewModel: GameViewModel by instance()
    /**
     * While true, the next demand success replaces the list instead of appending to it; that
     * success handler resets it to false.
     */
    private var isRefresh = true
    /**
     * Starts true so that setErrorView shows content before any game result arrives; set false
     * only on a failed game request.
     */
    private var loadCompleteGame = true
    /**
     * Same role as loadCompleteGame, for the demand list request.
     */
    private var loadCompleteYue = true

    /**
     * A new dialog is created on each tap of the publish button, so this holds only the latest
     * one.
     */
    lateinit var playDialog: HomePlayDialog

    /**
     * Observers are registered first so that no response to a later request is missed; a swipe
     * refresh marks the next demand result as a replacement and then reruns initData.
     */
    override fun initView(root: View?) {
        obData()
        initHeaderEvent()
        initRecycler()
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_swipe).setOnRefreshListener {
            isRefresh = true
            initData()
        }
    }

    /**
     * Requests the game list and the first demand page (argument 1). The new-user season flag is
     * removed right after it reads true, so that flag leads to the award request at most once.
     */
    override fun initData() {
        getAllGames()
        getDemandBySize(1)
        ReloadViewInfoGlobal.setValue(true)
        val isNew = MMKV.defaultMMKV().decodeBool("key_new_user_season_reward",false)
        if (isNew){
            MMKV.defaultMMKV().removeValueForKey("key_new_user_season_reward")
            getSeasonAwardView()
        }
    }

    /**
     * Shows content when at least one of the two lists loaded. The full-screen error with its
     * retry appears only when both requests failed; for example, a failed game request with a
     * successful demand request still shows content.
     */
    private fun setErrorView() {
        if (loadCompleteYue || loadCompleteGame) {
            view!!.findViewById<MultipleStatusLayout>(R.id.home_play_msl).showContent()
        } else {
            view!!.findViewById<MultipleStatusLayout>(R.id.home_play_msl).showError({
                isRefresh = true
                initData()
            })
        }
    }

    /**
     * Puts homeAdapter in a vertical list, sets the game header, and allows the header to stay
     * visible while the empty view is shown.
     */
    private fun initRecycler() {
        view!!.findViewById<RecyclerView>(R.id.home_recycler).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = homeAdapter
        }
        homeAdapter.run {
            setHeaderView(headerView)
            setHeaderAndEmpty(true)
            // The item's data entry is cast to DemandBean; the avatar opens the poster's personal
            // page, while the go button opens a chat with the poster and logs a click event.
            setOnItemChildClickListener { _, view, position ->
                val bean = data[position] as DemandBean
                when (view.id) {
                    R.id.home_play_item_header -> UserModule.startPersonalPage(
                        mContext,
                        bean.userId
                    )
                    R.id.home_play_item_go -> {
                        MessageModule.startMessageChatActivity(
                            mContext,
                            bean.userId, StatisticsLogConstant.ChatFrom.DatePlay
                        )
                        StatisticsCenter.putEvent(
                            StatisticsEvent.ElementClickEvent(
                                pageName(),
                                pageName(),
                                pageId(),
                                "104"
                            )
                        )
                    }
                }
            }

            // Reaching the end of the list requests the next page with 0; the success observer
            // appends that page because isRefresh is false by then.
            setOnLoadMoreListener({
                getDemandBySize(0)
            }, view!!.findViewById(R.id.home_recycler))
            // A tap anywhere else on an item opens the poster's personal page.
            setOnItemClickListener { _, _, position ->
                val bean = data[position] as DemandBean
                UserModule.startPersonalPage(mContext, bean.userId)
            }
        }
    }

    private fun initHeaderEvent() {
        // Opens the soul match screen and logs a click event.
        headerView.findViewById<RelativeLayout>(R.id.home_play_soulmate_rl).click {
            SoulMatchActivity.startActivity(mContext)
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName(),
                    pageName(),
                    pageId(),
                    "102"
                )
            )
        }
        headerView.findViewById<TextView>(R.id.home_play_public).click {
            StatisticsCenter.putEvent(
                StatisticsEvent.ElementClickEvent(
                    pageName(),
                    pageName(),
                    pageId(),
                    "103"
                )
            )
            // The publish callback passes the entered text to releaseDemand; the outcome reaches
            // the releaseDemandLiveData observer in obData.
            playDialog = HomePlayDialog(activity as CommActivity, bioViewModel)
            playDialog.setPublishClick {
                releaseDemand(it)
            }
            playDialog.show()
        }
    }

    private fun obData() {
        // On a successful publish the new demand is inserted at the top of the list and a release
        // event is logged with its id; a null result only shows the toast.
        demandViewModel.releaseDemandLiveData
            .observe(this,
                success = {
                    mContext.toast("发布成功")
                    if (it != null) {
                        homeAdapter.addData(0, it)
                        StatisticsCenter.putEvent(
                            StatisticsEvent.PlayReleaseEvent(
                                pageName(),
                                it.id.toString()
                            )
                        )
                    }
                })
        // Success and empty both count as a completed demand load. On failure the flag is cleared
        // so setErrorView may show the error page, and loadMoreComplete lets the user retry paging
        // by scrolling again; complete always stops the refresh spinner.
        demandViewModel.getDemandBySizeLiveData
            .observe(this,
                // success
                {
                    loadCompleteYue = true
                    setErrorView()
                    // A refresh result replaces the whole list and stops the spinner. A load-more
                    // result is appended; an empty page ends paging and a non-empty page allows
                    // the next one.
                    if (isRefresh) {
                        isRefresh = false
                        view!!.findViewById<SwipeRefreshLayout>(R.id.home_swipe).setRefreshing(false)
                        homeAdapter.setNewData(it)
                    } else {
                        if (it != null) {
                            homeAdapter.addData(it)
                            if (it.isNotEmpty()) {
                                homeAdapter.loadMoreComplete()
                            } else {
                                homeAdapter.loadMoreEnd()
                            }
                        }
                    }
                },
                // nothing to show
                {
                    // Nothing to show: the empty view replaces the list area and further paging is
                    // stopped.
                    loadCompleteYue = true
                    setErrorView()
                    view!!.findViewById<SwipeRefreshLayout>(R.id.home_swipe).setRefreshing(false)
                    homeAdapter.setEmptyView(
                        CommEmptyView(
                            mContext!!,
                            null,
                            "星球静悄悄，快去广场看看吧"
                        )
                    )
                    homeAdapter.loadMoreEnd()
                },
                complete = {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.home_swipe).setRefreshing(false)
                },
                failure = {
                    loadCompleteYue = false
                    view!!.findViewById<SwipeRefreshLayout>(R.id.home_swipe).setRefreshing(false)

                    homeAdapter.loadMoreComplete()
                    setErrorView()
                })
        // Game results rebuild the header rows. When the request completes, isNeedRequestAllGame
        // is cleared so onResume does not repeat it.
        gameViewModel.getAllGamesLD
            .observe(this,
                failure = {
                    loadCompleteGame = false
                    setErrorView()
                },
                success = { base ->
                    loadCompleteGame = true
                    setErrorView()
                    base?.let {
                        // Rows are rebuilt only for a non-empty list, so an empty or null list
                        // keeps the previous rows. Clearing gameDownloadMap drops the progress
                        // rings of the rows being removed.
                        if (it.list?.isNotEmpty() == true) {
                            headerView.findViewById<LinearLayout>(R.id.game_ll).removeAllViews()
                            gameDownloadMap.clear()
                            mutableListOf<GameBean>().apply {
                                addAll(it.list!!)
                            }.let { list ->
                                if (list.size == 1) {
                                    // A single game gets one full-width row with a 12dp top
                                    // margin.
                                    addViewLineSingle(list.first())
                                } else if (list.size % 2 == 0) {
                                    // With an even count the first and last games get single rows
                                    // and the middle games are paired: 4 games give single 0, pair
                                    // 1 and 2, then single 3. With 2 games the middle sublist is
                                    // empty, the range 1..0 is empty, and two single rows result.
                                    addViewLineSingle(list.first())
                                    list.subList(1, list.size - 1).let { contentList ->
                                        for (i in 1..(contentList.size / 2)) {
                                            addViewLineTwo(contentList.subList(2 * (i - 1), 2 * i))
                                        }
                                    }
                                    // isFirst = false gives this closing row an 8dp top margin
                                    // instead of 12dp.
                                    addViewLineSingle(list.last(), isFirst = false)
                                } else {
                                    // With an odd count above one, the games after the first form
                                    // an even number and are all paired: 5 games give single 0,
                                    // then pairs 1 and 2, 3 and 4.
                                    addViewLineSingle(list.first())
                                    list.subList(1, list.size).let { contentList ->
                                        for (i in 1..(contentList.size / 2)) {
                                            addViewLineTwo(contentList.subList(2 * (i - 1), 2 * i))
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                complete = {
                    isNeedRequestAllGame = false
                })
        // Download events find the progress ring through the game alias in gameDownloadMap; events
        // for an alias with no stored ring change no view. Progress p is scaled to a whole
        // percent, for example 0.42 becomes 42.
        GameDownloadGlobal.addObserver(this,
            start = {
                gameDownloadMap[it]?.show()
            }, complete = {
                gameDownloadMap[it]?.invisible()
            },
            progress = { n, p ->
                gameDownloadMap[n]?.setProgress((p * 100).toInt())
            },
            error = { n, throwable ->
                gameDownloadMap[n]?.invisible()
                mContext.toast("游戏下载失败")
                LogUtils.e("游戏下载失败", throwable)
            }
        )
        // The dialog gets mode 2 when the last season has neither dan nor goods data, and mode 1
        // otherwise.
        gameViewModel.getSeasonAwardViewLD.observe(this, success = {
            it?.let {
                if (it.last.danDto == null && it.last.goodsDtos == null){
                    SeasonDialog(mContext, it,2).show()
                }else{
                    SeasonDialog(mContext, it,1).show()
                }
            }
        })
        // Only the first notification requests the season award, as guarded by
        // isRequestSeasonAward.
        NewGameSeasonNotifyGlobal.addObserve(this, numberChangeCallBack = {
            if (!isRequestSeasonAward) {
                getSeasonAwardView()
            }
            isRequestSeasonAward = true
        })
        // A finished game marks the game list as stale; the reload waits until the fragment is
        // resumed.
        GameResultGlobal.addObserver(this, gameGG = {
            isNeedRequestAllGame = true
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads the game list on return only when a game result arrived since the last game list
        // request completed.
        if (isNeedRequestAllGame) {
            getAllGames()
        }
    }

    /**
     * The row is inflated against game_ll without attaching it, so its layout params are of the
     * container's type; after addView the cast to LinearLayout.LayoutParams therefore holds. The
     * top margin is 12dp for a first row and 8dp for a closing row.
     */
    private fun addViewLineSingle(gameBean: GameBean, isFirst: Boolean = true) {
        layoutInflater.inflate(
            R.layout.play_item_layout_type_1,
            headerView.findViewById(R.id.game_ll),
            false
        ).apply {
            findViewById<TextView>(R.id.game_name).text = gameBean.gameName
            findViewById<TextView>(R.id.game_number).text =
                "${gameBean.playingPairs}  对人正在玩"

            findViewById<ImageView>(R.id.game_image_tag).load(gameBean.danScoreDto?.coverUrl)
            //如果score是null 那么就不显示
            if (gameBean.danScoreDto == null) {
                // The rank stars are hidden when the game has no score data; otherwise the score
                // is truncated to an Int, with 0 when the score itself is null.
                findViewById<RankStarView>(R.id.game_rank_star_view).gone()
            } else {
                findViewById<RankStarView>(R.id.game_rank_star_view).show()
                findViewById<RankStarView>(R.id.game_rank_star_view).setSource(
                    gameBean.danScoreDto?.score?.toInt() ?: 0
                )
            }

            // The cover is loaded only when a cover URL exists.
            gameBean.gameCoverUrl?.let {
                findViewById<ImageView>(R.id.game_image).load(
                    ImageConfig.builder().url(it)
                        .noScaleType()
                        .placeholder(R.drawable.ic_game_big)
                        .build()
                )
            }
            // l keeps a reference to this row so the click handler looks up this row's own
            // progress ring.
            val l = this

            // A tap requires audio permission before gameClick runs.
            findViewById<ImageView>(R.id.game_image).click {
                checkAudioPermission {
                    gameClick(gameBean, l.findViewById(R.id.game_progress))
                }
            }
            headerView.findViewById<LinearLayout>(R.id.game_ll).addView(this)
            val lyParams = layoutParams as LinearLayout.LayoutParams
            lyParams.setMargins(0, if (isFirst) SizeUtils.dp2px(12f) else SizeUtils.dp2px(8f), 0, 0)
            layoutParams = lyParams
        }


    }

    /**
     * Expects a list of at least two games and uses only indices 0 and 1. Each half is filled like
     * a single row, with rings game_progress_1 and game_progress_2, and the row always gets an 8dp
     * top margin.
     */
    private fun addViewLineTwo(list: List<GameBean>) {
        layoutInflater.inflate(
            R.layout.play_item_layout_type_2,
            headerView.findViewById(R.id.game_ll),
            false
        ).apply {
            findViewById<TextView>(R.id.game_name_left).text = list[0].gameName
            list[0].gameCoverUrl?.let {
                findViewById<ImageView>(R.id.game_name_left_img).load(
                    ImageConfig.builder().url(it)
                        .noScaleType()
                        .placeholder(R.drawable.ic_game_small)
                        .build()
                )
            }

            //如果score是null 那么就不显示
            if (list[0].danScoreDto == null) {
                findViewById<RankStarView>(R.id.game_rank_star_view_left).gone()
            } else {
                findViewById<RankStarView>(R.id.game_rank_star_view_left).show()
                findViewById<RankStarView>(R.id.game_rank_star_view_left).setSource(
                    list[0].danScoreDto?.score?.toInt() ?: 0
                )
            }

            findViewById<ImageView>(R.id.game_image_tag_left).load(
                list[0].danScoreDto?.coverUrl
            )

            // Tapping the left cover runs gameClick for the left game with ring game_progress_1,
            // once permission is granted.
            findViewById<ImageView>(R.id.game_name_left_img).click {
                checkAudioPermission {
                    gameClick(list[0], this.findViewById(R.id.game_progress_1))
                }
            }
            findViewById<TextView>(R.id.game_name_right).text = list[1].gameName
            list[1].gameCoverUrl?.let {
                findViewById<ImageView>(R.id.game_name_right_img).load(
                    ImageConfig.builder().url(it)
                        .noScaleType()
                        .placeholder(R.drawable.ic_game_small)
                        .build()
                )
            }
            if (list[1].danScoreDto == null) {
                findViewById<RankStarView>(R.id.game_rank_star_view_right).gone()
            } else {
                findViewById<RankStarView>(R.id.game_rank_star_view_right).show()
                findViewById<RankStarView>(R.id.game_rank_star_view_right).setSource(
                    list[1].danScoreDto?.score?.toInt() ?: 0
                )
            }

            findViewById<ImageView>(R.id.game_image_tag_right).load(
                list[1].danScoreDto?.coverUrl
            )
            // Tapping the right cover runs gameClick for the right game with ring game_progress_2,
            // once permission is granted.
            findViewById<ImageView>(R.id.game_name_right_img).click {
                checkAudioPermission {
                    gameClick(list[1], this.findViewById(R.id.game_progress_2))
                }
            }

            headerView.findViewById<LinearLayout>(R.id.game_ll).addView(this)
            val lyParams = layoutParams as LinearLayout.LayoutParams
            lyParams.setMargins(0, SizeUtils.dp2px(8f), 0, 0)
            layoutParams = lyParams
        }
    }

    /**
     * Runs the callback at once when recording is already allowed. Otherwise it requests
     * RECORD_AUDIO. On a grant it checks PermissionUtils again and either runs the callback or
     * shows the permission dialog. A denial does nothing.
     */
    fun checkAudioPermission(
        hasPermissionsCallBack: () -> Unit
    ) {
        if (!PermissionUtils.hasRecordPermission()) {
            permissionDisposable =
                RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe {
                    if (it) {
                        if (PermissionUtils.hasRecordPermission()) {
                            hasPermissionsCallBack.invoke()
                        } else {
                            PermissionUtils.showAudioRecordPermissionDialog(mActivity)
                        }
                    }
                }
        } else {
            hasPermissionsCallBack.invoke()
        }
    }

    /**
     * The event is logged and the ring is stored under the game alias before the download check,
     * so download callbacks from that check can already find it. download must not be null. When
     * the game is already downloaded, matching opens with the type as a string and the dan cover
     * URL, or an empty string when there is no dan data.
     */
    fun gameClick(gameBean: GameBean, roundProgressView: RoundProgressView) {
        StatisticsCenter.putEvent(
            StatisticsEvent.GameClickEvent(
                pageName(),
                gameBean.gameId.toString(),
                gameBean.gameName
            )
        )
        gameDownloadMap[gameBean.alias] = roundProgressView
        if (GameModule.checkGameHasDownload(mContext, gameBean.alias, gameBean.download!!)) {
            PlayModule.goGameMatchingActivity(
                mContext,
                gameBean.gameId,
                gameBean.gameName,
                gameBean.type.toString(),
                gameBean.danScoreDto?.coverUrl ?: ""
            )
        }
    }

    /**
     * The result arrives asynchronously through releaseDemandLiveData.
     */
    fun releaseDemand(bio: String) {
        demandViewModel.releaseDemand(bio)
    }

    /**
     * The Int is 1 from initData for a first page and 0 from the load-more listener for the next
     * page.
     */
    private fun getDemandBySize(isRefresh: Int) {
        demandViewModel.getDemandBySize(isRefresh = isRefresh)
    }

    private fun getAllGames() {
        gameViewModel.getAllGames()
    }

    /**
     * Maps a game alias to the progress ring of the row last tapped for that game; gameClick fills
     * it and a game list rebuild clears it.
     */
    private val gameDownloadMap: MutableMap<String, RoundProgressView> =
        mutableMapOf()

    private val versionViewModel: VersionViewModel by instance()

    /**
     * The result is shown by the getSeasonAwardViewLD observer as a SeasonDialog.
     */
    private fun getSeasonAwardView(){
        gameViewModel.getSeasonAwardView()
    }

    companion object {
        fun getInstance(): HomePlayFragment {
            return HomePlayFragment()
        }
    }


    /**
     * Used as the page name in every statistics event sent from this screen.
     */
    override fun pageName(): String {
        return mContext.getString(R.string.page_name_main_home)
    }

    /**
     * Disposes the last permission subscription so its callback cannot run after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        permissionDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }
}
