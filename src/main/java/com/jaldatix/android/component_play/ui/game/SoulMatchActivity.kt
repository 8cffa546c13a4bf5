/*
 * Runs a timed matching screen. It loads the user's match preferences, asks the game view model to
 * start matching, shows a waiting counter every second with the cancel button locked for the first
 * seconds, and gives up after the timeout the server returns. A found match arrives through
 * SoulMatchMessageGlobal, not through the view model; its handler picks the other user, lets the
 * orbiting EllipseView stop, then runs a 3D image flip and a burst animation and opens the chat.
 * mMatchingState (1 matching, 2 idle, 3 matched), isShowResult and the single mSubscription timer
 * are shared by these callbacks, and setUiForState(2) resets them.
 */
package com.jaldatix.android.component_play.ui.game

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.invisible
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.message.MessageMacthUserBean
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.cc.MessageModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.SoulMatchMessageGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.BirthdayUtils
import com.jaldatix.android.commonlibrary.utils.SexUtils
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.CommProcessLoadingDialog
import com.jaldatix.android.commonlibrary.view.EllipseView
import com.jaldatix.android.commonlibrary.view.HeartBeatSettingDialog
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_play.R
import com.jaldatix.android.component_play.ui.Image3DUtils
import com.jaldatix.android.component_play.ui.game.di.gameModel
import com.jaldatix.android.component_play.ui.game.viewmodel.GameViewModel
import com.jaldatix.android.component_play.ui.game.viewmodel.SoulMatchViewModel
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.airbnb.lottie.LottieAnimationView
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance
import java.util.concurrent.TimeUnit

/**
 * 「灵魂速配」
 */
class SoulMatchActivity : CommActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity<SoulMatchActivity>()
        }
    }

    /**
     * The one timer shared by the match countdown. It is replaced in countDown and disposed on
     * cancel, timeout, reset, match, result display and destroy, so only one ticker updates the
     * views at a time.
     */
    private var mSubscription: Disposable? = null  // 匹配动画 倒计时
    private var messageMacthUserBean: MessageMacthUserBean? = null  // 匹配到 的用户信息
    private var userLikeSettingBean: UserLikeSettingBean? = null

    /**
     * Chooses the cancel button's action: in state 1 it cancels, in states 2 and 3 it starts a new
     * match. State 3 also stops countDown from restarting the waiting UI after a match message.
     */
    private var mMatchingState = 1  // 1 匹配中 2 重置 3 等待聊天
    /**
     * Set by the match handler when the orbit was still moving, so the orbit's completion callback
     * shows the result. setUiForState(2) clears it so a stale match can't be shown later.
     */
    private var isShowResult = false  // 匹配成功 动画是否结束
    /**
     * Number of opening ticks during which the cancel button stays disabled and shows its
     * remaining seconds.
     */
    private val mCountDown = 3L  // 取消匹配倒计时
    /**
     * Default only; each successful soulMatchLD response overwrites it with the server's timeOut
     * before countDown starts.
     */
    private var mTimeOutCount = 10 // 匹配超时时长（秒）

    /**
     * The GameViewModel and SoulMatchViewModel instances below are resolved from this retained
     * container, which adds gameModel to the common bindings.
     */
    override val kodein by retainedKodein {
        extend(commKodein)
        import(gameModel)
    }
    // 对话框
    private val commProcessLoadingDialog: CommProcessLoadingDialog by lazy {
        // Shown when filter settings are submitted and dismissed when setLiveData completes,
        // whatever the result.
        CommProcessLoadingDialog(mContext, "正在筛选中")
    }

    override fun isNeedShowStatusBar() = true
    override fun layoutResId() = R.layout.play_activity_soul_match
    private val gameViewModel by instance<GameViewModel>()
    private val soluMatchViewModel by instance<SoulMatchViewModel>()

    /**
     * Observers are registered before any request is sent in initData, so no LiveData result can
     * be missed.
     */
    override fun initView() {
        obData()
        initGlobal()
        findViewById<TextView>(R.id.soul_match_select).click {
            showSelectDialog()
        }
        findViewById<ImageView>(R.id.soul_match_back).click { finish() }
        findViewById<TextView>(R.id.soul_match_cancel).click {
            // State 1 means a match is running, so the click cancels it; the button is only
            // clickable after the opening lock set in countDown.
            if (mMatchingState == 1) {
                StatisticsCenter.putEvent(StatisticsEvent.SoulMatchOperateEvent(pageName(),StatisticsLogConstant.SoulMatchOperate.Stop))
                cancelSoulMatch()
            } else {
                StatisticsCenter.putEvent(StatisticsEvent.SoulMatchOperateEvent(pageName(),StatisticsLogConstant.SoulMatchOperate.Start))
                soulMatch()
            }
        }
    }

    /**
     * The idle UI is drawn first; matching then starts on its own only if the loaded settings
     * carry a gender (see obData).
     */
    override fun initData() {
        startAnim()
        setUiForState(2)
        getUserLike()
    }

    /**
     * Decorative rotations started once; they run no matter which matching state the screen is in.
     */
    private fun startAnim() {
        Image3DUtils.imageRotation(findViewById(R.id.anim_1_1_2x), 2000, 1)
        Image3DUtils.imageRotation(findViewById(R.id.anim_1_2_2x), 2000, 1)
        Image3DUtils.imageRotation(findViewById(R.id.anim_2_4_2x), 2000, 1)
        Image3DUtils.imageRotation(findViewById(R.id.anim_2_1_2x), 2000, 1)
        Image3DUtils.imageRotation(findViewById(R.id.anim_1_0_2x), 1700, 1)
        // 反向旋转
        Image3DUtils.imageRotation(findViewById(R.id.anim_2_2_2x), 2400, -1)
        Image3DUtils.imageRotation(findViewById(R.id.anim_1_3_2x), 2000, -1)
        Image3DUtils.imageRotation(findViewById(R.id.anim_2_3_2x), 2000, -1)
    }

    private fun obData() {
        // Only completion matters here: it closes the loading dialog opened by showSelectDialog,
        // on success or failure.
        soluMatchViewModel.setLiveData.observe(this, {
        }, complete = {
            commProcessLoadingDialog.dismiss()
        })

        soluMatchViewModel.settingBeanLiveData.observe(this, {
            userLikeSettingBean = it
            // A saved gender counts as complete preferences, so matching starts at once; without
            // one the user stays idle and must open the filter dialog first.
            if (userLikeSettingBean?.gender != null) {
                mMatchingState = 1
                soulMatch()
            }
            if (userLikeSettingBean?.gender == null) {
                mMatchingState = 2
            }
        })

        gameViewModel.soulMatchLD.observe(this, {
            // A null response is ignored, leaving the screen in its current state; a failure
            // returns to idle via setUiForState(2).
            if (it != null) {
                mTimeOutCount = it.timeOut
                startSoulAnim()
                countDown()
            }
        }, failure = {
            setUiForState(2)
        })
    }

    /**
     * 灵魂速配 开始匹配
     */
    private fun soulMatch() {
        gameViewModel.soulMatch()
    }

    /**
     * 取消灵魂速配
     */
    private fun cancelSoulMatch() {
        // Cancels on the server as well as locally; the state change lets the next click start
        // again.
        gameViewModel.cancelSoulMatch()
        mSubscription?.dispose()
        mMatchingState = 2
        setUiForState(mMatchingState)
    }

    /**
     * 获取用户 灵魂匹配设置
     */
    private fun getUserLike() {
        soluMatchViewModel.getUserLikeSettings()
    }

    /**
     * 取消灵魂速配 - 倒计时
     */
    private fun countDown() {
        // Drops any earlier ticker before deciding, so even in state 3 an old countdown can't keep
        // overwriting the matched UI.
        mSubscription?.dispose()
        // If a match message already set state 3 before this response came back, the waiting UI
        // isn't shown and no new ticker starts.
        if (mMatchingState != 3) {
            mMatchingState = 1
            // 隐藏
            findViewById<TextView>(R.id.soul_match_select).gone()
            findViewById<ImageView>(R.id.soul_match_back).gone()
            // 显示
            findViewById<TextView>(R.id.soul_match_time).show()
            findViewById<RoundImageView>(R.id.soul_match_img_default).gone()
            findViewById<TextView>(R.id.soul_match_state).text = "匹配中..."
            findViewById<TextView>(R.id.soul_match_tag).text = "马上配发小可爱一位"
            findViewById<TextView>(R.id.soul_match_cancel).show()
            findViewById<EllipseView>(R.id.demo_ellipseView).show()
            // interval(0, 1) emits 0 at once and then 1, 2, … each second; the scheduler
            // transformer is expected to deliver ticks on the main thread, since every tick
            // touches views.
            mSubscription =
                Flowable.interval(0, 1, TimeUnit.SECONDS)
                    .compose(SchedulersUtil.applyFlowableSchedulers())
                    .subscribe {
                        findViewById<TextView>(R.id.soul_match_time).text =
                            "已等待 $it 秒"
                        // With mCountDown = 3, ticks 0, 1 and 2 show 3, 2 and 1 seconds on a
                        // disabled, faded button; from tick 3 the button is enabled at full
                        // opacity.
                        if (mCountDown - it > 0) {
                            findViewById<TextView>(R.id.soul_match_cancel).setTextColor(
                                Color.parseColor(
                                    "#ffffff"
                                )
                            )
                            findViewById<TextView>(R.id.soul_match_cancel).text =
                                "取消匹配 ${mCountDown - it}″ "
                            findViewById<TextView>(R.id.soul_match_cancel).isClickable = false
                            findViewById<TextView>(R.id.soul_match_cancel).alpha = 0.4f
                        } else {
                            findViewById<TextView>(R.id.soul_match_cancel).setTextColor(
                                Color.parseColor(
                                    "#ffffff"
                                )
                            )
                            findViewById<TextView>(R.id.soul_match_cancel).text = "取消匹配"
                            findViewById<TextView>(R.id.soul_match_cancel).isClickable = true
                            findViewById<TextView>(R.id.soul_match_cancel).alpha = 1f
                        }
                        // With a timeout of 10, tick 10 (about ten seconds after start) ends the
                        // wait: the ticker disposes itself and the screen returns to idle without
                        // a server cancel call.
                        if (it >= mTimeOutCount) {
                            toast("把筛选范围扩大更容易匹配成功哦~")
                            mSubscription?.dispose()
                            mMatchingState = 2
                            findViewById<EllipseView>(R.id.demo_ellipseView).invisible()
                            // Copies the orbit's current avatar into the static image so the idle
                            // screen keeps the picture shown when the orbit stopped.
                            findViewById<EllipseView>(R.id.demo_ellipseView).getCurrentResId()
                                ?.let { it1 ->
                                    findViewById<RoundImageView>(R.id.soul_match_img_default)
                                        .setImageResource(
                                            it1
                                        )
                                }
                            findViewById<RoundImageView>(R.id.soul_match_img_default).show()

                            // 显示
                            findViewById<TextView>(R.id.soul_match_cancel).text = "开始匹配"
                            findViewById<TextView>(R.id.soul_match_state).text = "开始匹配吧"
                            findViewById<TextView>(R.id.soul_match_tag).text = "小哥哥小姐姐都在等你啊~"
                            findViewById<TextView>(R.id.soul_match_cancel).isClickable = true
                            findViewById<ImageView>(R.id.soul_match_back).show()
                            findViewById<TextView>(R.id.soul_match_time).invisible()
                            findViewById<EllipseView>(R.id.demo_ellipseView).stopMove()
                            findViewById<TextView>(R.id.soul_match_select).show()
                        }
                    }
        }
    }

    /**
     * 灵魂速配 匹配结果显示
     */
    private fun showSoluMatchData() {
        // Freezes the orbit's last avatar in the default image; it is the first face of the 3D
        // flip below.
        findViewById<EllipseView>(R.id.demo_ellipseView).getCurrentResId()
            ?.let { it1 -> findViewById<RoundImageView>(R.id.soul_match_img_default).setImageResource(it1) }
        mSubscription?.dispose()
        findViewById<TextView>(R.id.soul_match_cancel).invisible()
        findViewById<RoundImageView>(R.id.soul_match_img_user).load(messageMacthUserBean?.avatarUrl)
        findViewById<RoundImageView>(R.id.soul_match_img_user).show()
        findViewById<RoundImageView>(R.id.soul_match_img_default).show()

        findViewById<EllipseView>(R.id.demo_ellipseView).invisible()
        findViewById<TextView>(R.id.soul_match_user_name).show()
        findViewById<TextView>(R.id.soul_match_user_msg).show()
        findViewById<TextView>(R.id.soul_match_user_name).text =
            messageMacthUserBean?.userName
        // Gender is applied to the name view itself, so it must come after the name text is set.
        SexUtils.setUserSex(
            findViewById<TextView>(R.id.soul_match_user_name),
            messageMacthUserBean!!.gender
        )


        // An empty or null city code leaves out the city part; otherwise it is prefixed with the
        // separator, e.g. "22 · <constellation> · <city>".
        val city = if (messageMacthUserBean?.cityCode.isNullOrEmpty()) {
            ""
        } else {
            " · " + CityUtils.getCityNameByCode(messageMacthUserBean?.cityCode)
        }
        findViewById<TextView>(R.id.soul_match_user_msg).text =
            TimeUtil.getAge(messageMacthUserBean?.birthday).toString() + " · " + BirthdayUtils.getConstellation(
                messageMacthUserBean?.birthday
            ) + city

        // Flips from the default image to the matched user's avatar; the trailing block runs
        // anim() when the flip's callback is invoked.
        Image3DUtils.Image3D(
            findViewById(R.id.soul_match_img_default),
            findViewById(R.id.soul_match_img_user)
        ) {
            anim()
        }
    }


    // 匹配中 头像环绕动画
    private fun startSoulAnim() {
        // Both match paths meet here: if the match message came while the orbit was moving,
        // isShowResult is true and this callback shows the result.
        findViewById<EllipseView>(R.id.demo_ellipseView).startMove(1000, 1000) {
            if (isShowResult) {
                showSoluMatchData()
            }
        }
    }

    // 爆炸动画
    private fun anim() {
        findViewById<LottieAnimationView>(R.id.soul_match_lottie).show()
        findViewById<LottieAnimationView>(R.id.soul_match_lottie).playAnimation()
        findViewById<ImageView>(R.id.cao_ni_ma).show()
        // Scales the overlay to 6× and settles at 4× over 2000 ms, with X and Y run together so it
        // grows evenly.
        val objX =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.cao_ni_ma), "scaleX", 1f, 6f, 4f)
        val objY =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.cao_ni_ma), "scaleY", 1f, 6f, 4f)
        val animatorSet = AnimatorSet().apply {
            play(objX).with(objY)
            duration = 2000
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // The chat only opens after the burst ends, and only if a matched user other than the
            // current one was stored; otherwise the screen stays as it is.
            override fun onAnimationEnd(animation: Animator?) {
                // 传值
                messageMacthUserBean?.let {
                    findViewById<LottieAnimationView>(R.id.soul_match_lottie).cancelAnimation()
                    MessageModule.startMessageChatActivity(
                        mContext,
                        it.userId,
                        StatisticsLogConstant.ChatFrom.SoulMatchSuccess
                    )
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animatorSet.start()
    }


    // 设置Ui 状态
    private fun setUiForState(state: Int) {
        // Only state 2 is handled; any other value changes nothing.
        when (state) {
            2 -> {
                // Reset starts by stopping the timer and clearing isShowResult, so no pending tick
                // or orbit callback can redraw the matching or result UI afterwards.
                mSubscription?.dispose()
                isShowResult = false
                // 显示
                findViewById<ImageView>(R.id.soul_match_back).show()
                findViewById<TextView>(R.id.soul_match_select).show()
                findViewById<TextView>(R.id.soul_match_state).text = "开始匹配吧"
                // 隐藏
                findViewById<TextView>(R.id.soul_match_time).invisible()
                findViewById<TextView>(R.id.soul_match_user_name).gone()
                findViewById<TextView>(R.id.soul_match_user_msg).gone()
                findViewById<RoundImageView>(R.id.soul_match_img_user).gone()
                findViewById<TextView>(R.id.soul_match_tag).text = "小哥哥小姐姐都在等你啊~"
                findViewById<TextView>(R.id.soul_match_cancel).text = "开始匹配"
                findViewById<TextView>(R.id.soul_match_cancel).isClickable = true
                findViewById<TextView>(R.id.soul_match_cancel).show()
                findViewById<ImageView>(R.id.cao_ni_ma).gone()
                findViewById<EllipseView>(R.id.demo_ellipseView).stopMove()
                findViewById<EllipseView>(R.id.demo_ellipseView).invisible()
                findViewById<EllipseView>(R.id.demo_ellipseView).getCurrentResId()
                    ?.let { it1 ->
                        findViewById<RoundImageView>(R.id.soul_match_img_default).setImageResource(it1)
                    }
                findViewById<RoundImageView>(R.id.soul_match_img_default).show()
            }
        }
    }

    // 筛选设置对话框
    private fun showSelectDialog() {
        // The dialog opens with the current settings, which may be null if they haven't loaded
        // yet.
        HeartBeatSettingDialog(this).apply {
            setUserLikeSettingBean(userLikeSettingBean)
            confirmClick { settingBean ->
                commProcessLoadingDialog.show()
                // The new values are copied into the existing bean, not replacing it; if no bean
                // was loaded, only the request below carries them.
                userLikeSettingBean?.gender = settingBean.gender
                userLikeSettingBean?.minAge = settingBean.minAge
                userLikeSettingBean?.maxAge = settingBean.maxAge

                soluMatchViewModel.setUserLikeSettings(
                    settingBean.gender!!,
                    settingBean.minAge,
                    settingBean.maxAge
                )
            }
            show()
        }
    }

    private fun initGlobal() {
        SoulMatchMessageGlobal.addObserve(this) {
            // Set before anything else so a soulMatchLD response that arrives later won't restart
            // the waiting UI in countDown.
            mMatchingState = 3
            // Skips the current user's own entry; if several other users are listed, the last one
            // is kept and a success event is logged for each.
            it.messageMacthUserBean?.forEach {
                if (it.userId != UserManager.getInstance().getUserID()) {
                    messageMacthUserBean = it
                    StatisticsCenter.putEvent(StatisticsEvent.SoulMatchSuccessEvent(pageName(),messageMacthUserBean?.userId.toString()))
                }

            }
            mSubscription?.dispose()
            findViewById<TextView>(R.id.soul_match_time).invisible()
            findViewById<TextView>(R.id.soul_match_tag).text = "你的小可爱上线啦~"
            findViewById<TextView>(R.id.soul_match_state).text = "~ 匹配到啦 ~"
            findViewById<TextView>(R.id.soul_match_cancel).alpha = 1f
            findViewById<TextView>(R.id.soul_match_cancel).invisible()
            // stopMove reports whether the orbit was still moving: if it wasn't, the result is
            // shown now; if it was, isShowResult defers it to the callback given in startSoulAnim.
            if (!findViewById<EllipseView>(R.id.demo_ellipseView).stopMove()) {
                showSoluMatchData()
            } else {
                isShowResult = true
            }
        }
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Stops the orbit and cancels the match on the server, so leaving the screen doesn't leave a
     * pending match or a running ticker.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<EllipseView>(R.id.demo_ellipseView).stopMove()
        gameViewModel.cancelSoulMatch()
        mSubscription?.dispose()
    }

    /**
     * Coming back to this screen, for example from the opened chat, always lands in the idle
     * state, so a new match has to be started by hand.
     */
    override fun onRestart() {
        super.onRestart()
        mMatchingState = 2
        setUiForState(2)
    }
}
