/*
 * Hosts a Cocos2d-x game screen and forwards each Android lifecycle event to SDKWrapper, and to
 * CAAgent when that is initialised. Shared state lives in the CCGameManager singleton. onStart
 * checks its matchGameMessageBean and either leaves through gotoBackActivity or calls loadGame,
 * which shows the loading overlay, copies the voice-room state into the manager and, once
 * hallIsReady, asks it to change the game folder. The flags isGaming, isStartGameFailed and
 * gameStartTime decide what back presses and exit() do. Two overlay fragments share one container,
 * and showing either one removes the other first.
 */
package com.jaldatix.android.component_game.ui.ccgame

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.widget.RelativeLayout
import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.mall.GoodsBean
import com.jaldatix.android.commonlibrary.cc.MainModule
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.integration.StarDiamondsUseUtils
import com.jaldatix.android.commonlibrary.integration.game.GameTransMessageBean
import com.jaldatix.android.commonlibrary.integration.game.GiftShowInfoBean
import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.commonlibrary.view.gift.GiftShowHelper
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_game.R
import com.jaldatix.android.component_game.ccgame.CCGameManager
import com.jaldatix.android.component_game.di.ccGameModule
import com.jaldatix.android.component_game.ui.ccgame.viewmodel.CCGameViewModel
import com.jaldatix.android.component_game.ui.gameuserinfo.GameUserInfoGiftFragment
import com.blankj.utilcode.util.LogUtils
import com.cocos.analytics.CAAgent
import kotlinx.android.synthetic.main.game_activity_ccgame.*
import org.cocos2dx.javascript.SDKWrapper
import org.cocos2dx.lib.Cocos2dxActivity
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class CCGameActivity : Cocos2dxActivity() {

    /**
     * The graph extends commKodein, imports ccGameModule and binds this activity so module
     * bindings can receive it; ccGameViewModel below is resolved from it on first access.
     */
    override val kodein: LazyKodein = Kodein.lazy {
        extend(commKodein)
        import(ccGameModule)
        bind<CCGameActivity>() with instance(this@CCGameActivity)
    }
    val ccGameViewModel: CCGameViewModel by instance()

    /**
     * Handed to CCGameManager.init in initGame, so the manager reports back through an object
     * holding this activity.
     */
    private val mCCGameCallback = CCGameCallbackImpl(this)

    /**
     * 退出确认弹框
     */
    private var exitDialog: CommDialog? = null
    /**
     * Built once, on the first exit() after the first minute of play, and then reused, whereas
     * exitDialog is rebuilt on every exit inside the first minute; onPause dismisses both.
     */
    private var mExitDialog: CommDialog? = null

    /**
     * Milliseconds compared with System.currentTimeMillis() in exit(); while it stays 0, any exit
     * counts as past the first minute.
     */
    var gameStartTime: Long = 0


    /**
     * 大堂是否已经准备好了，小游戏依赖大堂的启动
     */
    var hallIsReady = false

    /**
     * 是不是在游戏中
     */
    var isGaming = false

    /**
     * 是否游戏开启失败
     */
    var isStartGameFailed = false

    override fun onCreateBefore() {
        super.onCreateBefore()
        window.navigationBarColor = Color.BLACK

    }


    override fun layoutResId(): Int {
        return R.layout.game_activity_ccgame
    }

    override fun onCreateView(): Cocos2dxGLSurfaceView {
        val glSurfaceView = Cocos2dxGLSurfaceView(this)
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8)

        // SDKWrapper gets the view before the base class receives it, so its later lifecycle calls
        // can reach the surface.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView)
        return glSurfaceView
    }

    override fun initView() {
        super.initView()
        BaseApplication.INSTANCE.appManager.removeActivity(this)
        initGame()

        // Moves the back button down by the status bar height; the cast requires the button's
        // parent to be a RelativeLayout.
        val layoutParams = iv_back.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, mStatusBarHeight, 0, 0)
        iv_back.layoutParams = layoutParams

        iv_back.click {
            gameErrorExit()
        }

        game_rl_loading.click(InitViewEmptyCallback)


    }

    private fun initGame() {
        // The manager is initialised during initView, which comes before onStart, where loadGame
        // and the null check call getInstance().
        CCGameManager.init(mCCGameCallback)

        SDKWrapper.getInstance().init(this)

        CAAgent.enableDebug(false)
    }

    override fun initData() {
        ccGameViewModel.gameRecordBeanLiveData.observe(this, InitDataRecordCallback)

        // On the value 2 the room and the match are cleared and the open flag is reset before
        // leaving, so a later onStart goes straight back instead of loading.
        MessageNumberGlobal.addObserve(this) {
            if (it == 2) {
                CCGameManager.getInstance().resetGameRoom()
                CCGameManager.getInstance().matchGameMessageBean = null
                CCGameManager.getInstance().setIsOpenGame(false)
                gotoBackActivity()
            }
        }
    }


    /**
     * 加载游戏
     */
    private fun loadGame() {
        // Runs only while the manager reports no open game, so returning to the activity during a
        // game does not show the loading screen again.
        if (!CCGameManager.getInstance().isOpenGame) {
            isStartGameFailed = false
            iv_back.gone()
            game_rl_loading.show()
            game_loading_lottie.playAnimation()

            if (CCGameManager.getInstance().matchGameMessageBean == null) {
                LogUtils.d("CCGameActivity matchGameMessageBean is null")
                finish()
            }


            /**
             * 同步是否在语音房间
             */
            CCGameManager.getInstance().setRTVoiceInRoom(RTVoiceManager.isInRoom())
            CCGameManager.getInstance().setRTVoiceRecording(RTVoiceManager.isRecording())
            CCGameManager.getInstance().setRTVoicePlaying(RTVoiceManager.isPlaying())


            // playType 0 shows the waiting-for-opponent tip, and 1 or any other value shows plain
            // loading text; when the bean or playType is null, the tip keeps its previous text.
            CCGameManager.getInstance().matchGameMessageBean?.playType?.let {
                when (it) {
                    0 -> {
                        game_loading_tips.text = "等待对方加载中"
                    }
                    1 -> {
                        game_loading_tips.text = "加载中"
                    }
                    else -> {
                        game_loading_tips.text = "加载中"
                    }
                }

            }

            LogUtils.d("CCGameActivity 打开游戏${CCGameManager.getInstance().matchGameMessageBean?.alias}")

            // When the hall is not ready yet, no folder change is requested here.
            if (hallIsReady) {
                LogUtils.d("CCGameActivity 大厅已经准备好了")
                CCGameManager.getInstance().changeGameFolder()
            } else {
                LogUtils.d("CCGameActivity 大厅还没准备好")
            }
        }
    }


    /**
     * 游戏中遇到异常 直接退出
     */
    private fun gameErrorExit() {
        // Clearing the match first means the next onStart finds it null and returns to the
        // previous page instead of calling loadGame.
        CCGameManager.getInstance().matchGameMessageBean = null
        CCGameManager.getInstance().resetGameRoom()

        gotoBackActivity()
    }

    /**
     * 处理小游戏传来的消息，type为1001时展示礼物
     */
    fun processGameTransMessage(json: String) {
        if (json.isNotBlank()) {

            try {
                val jsonBean = JSONObject(json)
                // The value is stringified and then parsed, so both 1001 and "1001" match; a
                // missing key or a non-numeric value throws and is only logged by the catch below.
                if (jsonBean.get("type").toString().toInt() == 1001) {
                    val type = GameTransMessageType().type
                    val messageBean: GameTransMessageBean<*>? =
                        GsonUtil.gsonToBean(json, type)

                    messageBean?.data?.let {

                        // A data object of any other class throws ClassCastException here, which
                        // the same catch logs.
                        it as GiftShowInfoBean
                        addGiftShow(it)
                    }

                }
            } catch (e: Exception) {
                LogUtils.d("游戏收到数据解析异常", e)
            }

        }
    }


    private fun addGiftShow(giftShowInfoBean: GiftShowInfoBean) {
        GiftShowHelper.addGiftShow(window, giftShowInfoBean)
    }

    private fun isUserInfoShowing(): Boolean {
        return supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_USERINFO) != null
    }

    private fun removeUserInfoFragment() {
        supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_USERINFO)?.let {
            // commitNow removes the fragment synchronously, so a tag lookup right after this no
            // longer finds it.
            supportFragmentManager.beginTransaction().remove(it).commitNow()
        }
    }

    /**
     * Keeps a single overlay in game_fl_info_container: an open input fragment is removed and an
     * earlier user-info fragment is replaced.
     */
    fun showUserInfoFragment(userId: Long, gameId: Int) {
        if (isInputShowing()) {
            removeInputFragment()
        }

        if (isUserInfoShowing()) {
            removeUserInfoFragment()
        }

        val fragment = GameUserInfoGiftFragment.newInstance(userId, gameId)
        supportFragmentManager.beginTransaction()
            .add(R.id.game_fl_info_container, fragment, FRAGMENT_TAG_USERINFO)
            .commitNow()
    }

    fun buyGoods(goodsBean: GoodsBean) {
        // A null price is checked as 0; the outcome is handled by the three callbacks passed here.
        StarDiamondsUseUtils.checkStarDiamondsUseSetting(
            this,
            goodsBean.price ?: 0,
            BuyGoodsAction(this, goodsBean),
            BuyGoodsEmptyCallback,
            BuyGoodsDismissCallback,
            false
        )
    }

    private fun isInputShowing(): Boolean {
        return supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_INPUT) != null
    }

    fun removeInputFragment() {
        supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_INPUT)?.let {
            (it as GameInputFragment).removeFromActivity()
        }
    }

    fun showInputFragment(isForbiddenWrap: Boolean, maxLen: Int) {
        if (isUserInfoShowing()) {
            removeUserInfoFragment()
        }

        if (isInputShowing()) {
            removeInputFragment()
        }

        // Mirrors showUserInfoFragment: user info is closed first, so only one of the two overlays
        // is ever in the container.
        val fragment = GameInputFragment.newInstance(isForbiddenWrap, maxLen, InputFragmentSendMessage, InputFragmentHideButtons)
        supportFragmentManager.beginTransaction()
            .add(R.id.game_fl_info_container, fragment, FRAGMENT_TAG_INPUT)
            .commitNow()
    }

    fun exit() {
        if (isGaming) {
            //退出
            var isInMinute = false
            // The threshold is 60,000 ms. Started 30,000 ms ago gives isInMinute true and the
            // penalty warning; started 90,000 ms ago gives the surrender dialog.
            if (System.currentTimeMillis() - gameStartTime < 1000 * 60) {
                isInMinute = true
            }

            if (isInMinute) {
                exitDialog = CommDialog.builder(this)
                    .setTitleStr("退出确认")
                    .setContentStr("中途退出影响的不单单是您一个人，而是那场游戏所有玩家的游戏体验。游戏中频繁退出将会受到惩罚，是否退出？")
                    .setCancelStr("仍然退出")
                    .setConfirmStr("继续玩")
                    .setConfirmClick(ExitCancelCallback)
                    .setCancelClick(ExitSurrenderCallback)
                    .setFullScreen(true)
                    .build()

                exitDialog?.show()
            } else {
                if (mExitDialog == null) {
                    mExitDialog = CommDialog.builder(this)
                        .setTitleStr("退出确认")
                        .setContentStr("退出游戏本局将视为认输，是否退出？")
                        .setCancelStr("认输退出")
                        .setConfirmStr("继续玩")
                        .setConfirmClick(ExitDismissCallback)
                        .setCancelClick(ExitSurrenderRetryCallback)
                        .setFullScreen(true)
                        .build()
                }

                mExitDialog?.show()
            }

        } else {

            // Outside a game there is no confirmation; the match is cleared so onStart will not
            // reload it.
            CCGameManager.getInstance().matchGameMessageBean = null
            gotoBackActivity()
        }

    }


    /**
     * super is never called, so Back does not finish the activity: during a game the press goes to
     * the game, after a failed start it exits, and otherwise it does nothing.
     */
    override fun onBackPressed() {

        if (isGaming) {
            SDKWrapper.getInstance().onBackPressed()

            CCGameManager.getInstance().callNativeClickBackBtn()

        } else if (isStartGameFailed) {
            gameErrorExit()
        }

    }


    companion object {
        private const val FRAGMENT_TAG_INPUT = "FRAGMENT_TAG_INPUT"
        private const val FRAGMENT_TAG_USERINFO = "FRAGMENT_TAG_USERINFO"

        /**
         * 打开游戏的来源页面
         */
        var from = "main"

        /**
         * 私聊目标用户
         */
        var target: Long = -1

        fun startActivity(context: Context) {
            context.startActivity<CCGameActivity>()
        }
    }

    override fun onResume() {
        super.onResume()

        SDKWrapper.getInstance().onResume()

        if (CAAgent.isInited()) {
            CAAgent.onResume(this)
        }
    }

    override fun onPause() {
        super.onPause()
        SDKWrapper.getInstance().onPause()

        if (CAAgent.isInited()) {
            CAAgent.onPause(this)
        }

        // Overlays and dialogs are dropped on pause, so none is still showing when the activity
        // comes back.
        if (isUserInfoShowing()) {
            removeUserInfoFragment()
        }

        if (isInputShowing()) {
            removeInputFragment()
        }

        mExitDialog?.dismiss()
        exitDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()

        SDKWrapper.getInstance().onDestroy()

        if (CAAgent.isInited()) {
            CAAgent.onDestroy()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        SDKWrapper.getInstance().onNewIntent(intent)
    }

    override fun onRestart() {
        super.onRestart()
        SDKWrapper.getInstance().onRestart()
    }

    override fun onStop() {
        super.onStop()
        // Stops the game-record fetch, clears gift animations from the window and stops voice-room
        // rejoin retries while the screen is hidden.
        ccGameViewModel.stopGetGameRecord()

        SDKWrapper.getInstance().onStop()

        GiftShowHelper.clearAllGiftShow(window)

        RTVoiceManager.stopRetryJoinRoom()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // SDKWrapper is notified before super here, as in onStart and the instance-state methods,
        // and after super in the other lifecycle calls.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        SDKWrapper.getInstance().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        SDKWrapper.getInstance().onStart()
        super.onStart()

        // Clears gift animations again on start, so none queued before the stop are replayed.
        GiftShowHelper.clearAllGiftShow(window)

        // A start without a match leaves at once; otherwise loadGame decides whether a new game
        // should load.
        if (CCGameManager.getInstance().matchGameMessageBean == null) {
            gotoBackActivity()
        } else {
            loadGame()
        }

    }

    fun gotoBackActivity() {
        // The task is moved back rather than finished, so this activity and its GL surface stay
        // alive; true moves it even when it is not the task root. The chat is opened only when
        // from is "message", and the main screen otherwise.
        moveTaskToBack(true)
        if (CCGameActivity.from == "message") {
            MessageModule.startMessageChatActivity(this, CCGameActivity.target, StatisticsLogConstant.ChatFrom.Other)
        } else {
            MainModule.startMainActivity(this)
        }
    }
}
