/*
 * Runs the matchmaking screen for one game. It reads the game id, name, type and rank picture from
 * the launching intent, shows the current user, and asks GameViewModel to start matching. Each
 * start result from startMatchLD starts a per-second countdown that locks the cancel button for a
 * moment and ends at a server-given timeout, and the first non-empty tip list then rotates every 3
 * seconds. A MatchGameMessageGlobal message stops the countdown, shows the opponent and opens the
 * game after 1.5 seconds, while failure code 327 shows a counting-down punishment dialog.
 */
package com.jaldatix.android.component_play.ui.game

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import com.jaldatix.android.baselibrary.db.UserBean
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.getResColor
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.baselibrary.utils.NavigationUtils
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.game.StartMatchBean
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.MatchGameMessageGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.SexUtils
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_play.R
import com.jaldatix.android.component_play.ui.game.di.gameModel
import com.jaldatix.android.component_play.ui.game.viewmodel.GameViewModel
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.play_activity_game_matching.*

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

/**
 * Shared state: mMatchingState selects what the single action button does, and mSubscription holds
 * whichever per-second timer is running, so each new timer disposes the previous one first.
 */
class GameMatchingActivity : CommActivity() {
    /**
     * Retained across configuration changes; it extends commKodein with gameModel, which is where
     * the GameViewModel injected below is resolved.
     */
    override val kodein by retainedKodein {
        extend(commKodein)
        import(gameModel)
    }

    private val gameViewModel: GameViewModel by instance()
    var anim: ObjectAnimator? = null
    /**
     * Position of the tip now shown; it wraps to 0 at the end of the tip list and is never reset
     * between matches.
     */
    private var index = 0
    var mGameId = 0
    var mSubscription: Disposable? = null
    var mGameSubscription: Disposable? = null
    private var mTipsSubscription: Disposable? = null
    /**
     * Seconds of waiting before the match counts as timed out, copied from each successful start
     * result.
     */
    private var mTimeOutCount = 0
    /**
     * Seconds the cancel button stays disabled after the countdown starts.
     */
    private val mCountDown = 3L
    /**
     * Read by the action button: state 1 cancels, while 2 or -1 sends a new match request.
     */
    private var mMatchingState = -1//-1默认 1匹配中 2匹配失败
    private var mUserBean: UserBean? = null
    var mGameName = ""
    var mGameType = ""
    private var mGameRankPick = ""//游戏段位图
    /**
     * Becomes false once a non-empty tip list has set up the switcher, so later start results
     * leave the tips alone.
     */
    private var isFirst = true


    companion object {
        /**
         * The extra keys here must match the ones read back in onCreateBefore, or the screen gets
         * id 0 and missing strings.
         */
        fun startActivity(context: Context, gameID: Int, gameName: String, gameType: String, rankPic: String) {
            val pairs =
                arrayOf("gameId" to gameID, "gameName" to gameName, "gameType" to gameType, "rankPic" to rankPic)
            AnkoInternals.internalStartActivity(context, GameMatchingActivity::class.java, pairs)
        }
    }

    override fun isNeedShowStatusBar(): Boolean {
        return true
    }

    override fun layoutResId(): Int {
        return R.layout.play_activity_game_matching
    }

    /**
     * Reset by every startMatching; each statistics event reports the milliseconds since this
     * value.
     */
    var matchingStartTime = 0L

    /**
     * Fills the fields that initView and initData later read.
     */
    override fun onCreateBefore() {
        super.onCreateBefore()
        mUserBean = UserManager.instance.getUserBean()
        mGameId = intent.getIntExtra("gameId", 0)
        mGameName = intent.getStringExtra("gameName")
        mGameType = intent.getStringExtra("gameType")
        mGameRankPick = intent.getStringExtra("rankPic")
    }

    override fun onResume() {
        super.onResume()
        NavigationUtils.hideNavigation(mActivity)
    }

    override fun initView() {
        matching_game_name.text = mGameName
        initSelfData()
        initGlobalGame()
        // Cancelling is only possible while state is 1. During the first seconds the countdown
        // also makes the button unclickable.
        matching_opt_btn.click {
            if (mMatchingState == 1) {

                // Logs the user exit with the time spent waiting before the request is withdrawn.
                StatisticsCenter.putEvent(
                    StatisticsEvent.GameMatchEvent(
                        pageName(),
                        mGameType,
                        mGameId.toString(),
                        mGameName,
                        (System.currentTimeMillis() - matchingStartTime).toString(),
                        StatisticsLogConstant.GameMatchResult.UserExit,
                        null
                    )
                )
                cancelMatching()
            } else if (mMatchingState == 2 || mMatchingState == -1) {
                startMatching()
            }
        }
        matching_back.click {
            finish()
        }
        startAnim()
    }


    /**
     * Registers the result observer, then sends the first match request.
     */
    override fun initData() {
        obData()
        startMatching()
    }

    /**
     * Does nothing without a stored user. The city view is shown only when the code resolves to a
     * non-empty name.
     */
    private fun initSelfData() {
        mUserBean?.let { self ->
            matching_image_self_content.load(self.avatarUrl)
            SexUtils.setUserSex(matching_self_user_name, self.gender)
            matching_self_user_name.text = self.userName
            matching_image_self_rank.load(mGameRankPick)
            val cityName = CityUtils.getCityNameByCode(self.cityCode)
            if (cityName.isNotEmpty()) {
                matching_self_user_city.show()
                matching_self_user_city.text = cityName
            }
            matching_self_user_age.text = TimeUtil.getAge(self.birthday).toString()
            matching_self_user_age.show()
        }
    }


    private fun cancelMatching() {
        gameViewModel.quitMatching(mGameId)
        finish()
    }

    /**
     * A success result starts the countdown and tips. On failure the back button and idle status
     * come back. An ApiException with code 327 opens the punishment dialog, other ApiException
     * codes show nothing more, and any other error shows a toast.
     */
    private fun obData() {
        gameViewModel.startMatchLD.observe(this, {
            it?.let {
                mTimeOutCount = it.timeOut
                countDown()
                setTips(it)
            }
        }, failure = {
            matching_back.show()
            matching_status.text = "开始匹配吧"
            matching_status.show()
            if (it is ApiException) {
                // Code 327 carries the punishment length in its "expire" field.
                if (it.code == 327) {
                    // Falls back to 120 seconds when the field is missing or not a number. A
                    // missing field becomes the string "null", which fails toDouble. A number
                    // arrives as a Double ("60.0"), so it is read as one.
                    var expire = 120L
                    try {
                        expire = it.fields?.get("expire").toString().toDouble().toLong()
                    } catch (e: Exception) {
                    }
                    showPunishmentDialog(expire)
                }
            } else {
                toast("丘比特开了个小差，换个游戏找人玩~")
            }
        })

    }

    /**
     * Stops the match countdown first so its timeout cannot fire behind the dialog. The confirm
     * button stops this dialog's timer and closes the screen.
     */
    private fun showPunishmentDialog(expire: Long) {
        mSubscription?.apply {
            if (!isDisposed) dispose()
        }
        var content = "由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时${expire}秒。"
        // Declared before the builder so the confirm click can capture it; it is assigned after
        // build.
        var disposable: Disposable? = null
        val dialog = CommDialog.builder(this)
            .setType(1)
            .setTitleStr("惩罚提醒")
            .setContentStr(content)
            .setConfirmStr("知道了")
            .setConfirmClick {
                disposable?.apply {
                    if (!isDisposed) dispose()
                }
                finish()
            }
            .build()
        // Emits 0 to expire, mapped to the seconds left. For example, expire 120 gives 121 ticks
        // from 120 down to 0 over 120 seconds, and the dialog closes at 0.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(expire + 1)
            .map {
                expire - it
            }
            .compose(SchedulersUtil.applySchedulers())
            .subscribe {
                // Text is updated only while the dialog is still on screen.
                if (dialog.isShowing) {
                    content = "由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时${it}秒。"
                    dialog.setContentStr(content)
                }
                if (it == 0L) {
                    dialog.dismiss()
                }
            }
        dialog.show()
    }

    /**
     * An empty or null tip list returns early with isFirst still true, so a later start result can
     * still set up the tips.
     */
    private fun setTips(bean: StartMatchBean) {
        if (isFirst) {
            bean.tipsDtos?.apply {
                if (this.isNullOrEmpty()) {
                    return
                }
                isFirst = false
                // The factory builds the views the switcher alternates between: single-line,
                // centred, white 12sp text cut off with an ellipsis.
                matching_tip.setFactory(object : ViewSwitcher.ViewFactory {

                    override fun makeView(): TextView {
                        val textView = TextView(mContext)
                        textView.singleLine = true
                        textView.textSize = 12f
                        textView.setTextColor(Color.parseColor("#ffffff"))
                        textView.ellipsize = TextUtils.TruncateAt.END
                        textView.gravity = Gravity.CENTER
                        val params = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        params.gravity = Gravity.CENTER
                        textView.layoutParams = params
                        return textView
                    }

                })

                // Shows the first tip at once; the timer below takes over after 3 seconds.
                matching_tip.setText(this[0].tips)
                // Every 3 seconds the index advances and wraps. With 3 tips it goes 0, 1, 2, 0,
                // and so on.
                mTipsSubscription = Flowable.interval(3, 3, TimeUnit.SECONDS)
                    .compose(SchedulersUtil.applyFlowableSchedulers())
                    .subscribe {
                        index++
                        if (index == this.size) {
                            index = 0
                        }
                        matching_tip.setText(this[index].tips)
                    }

            }
        }

    }

    /**
     * Spins the opponent placeholder one full turn every 3000 ms with no end. It is paused on a
     * match and in onDestroy.
     */
    private fun startAnim() {
        anim = ObjectAnimator.ofFloat(matching_image_other_content, "rotation", 0f, 360f)
        anim?.apply {
            duration = 3000
            repeatCount = ObjectAnimator.INFINITE//无限循环
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()//线性插值器，这意味着在整个动画中旋转是恒定的
            start()
        }
    }

    /**
     * Only sends the request; the timeout and UI changes come later through startMatchLD.
     */
    private fun startMatching() {
        matchingStartTime = System.currentTimeMillis()
        gameViewModel.startMatch(mGameId)
    }

    /**
     * Disposing the old timer first keeps a restarted match from running two countdowns on the
     * same views.
     */
    private fun countDown() {
        mSubscription?.apply {
            if (!isDisposed) dispose()
        }
        mMatchingState = 1
        matching_back.gone()
        matching_time.show()
        matching_status.text = "正在匹配"
        // Ticks 0, 1, 2, ... each second. With mCountDown 3, ticks 0–2 show "3″", "2″" and "1″" on
        // a disabled button at 0.4 alpha, and tick 3 enables it.
        mSubscription = Flowable.interval(0, 1, TimeUnit.SECONDS)
            .compose(SchedulersUtil.applyFlowableSchedulers())
            .subscribe {
                matching_time.text = "已等待 $it 秒"
                if (mCountDown - it > 0) {
                    matching_opt_btn.textColor = getResColor(R.color.white)
                    matching_opt_btn.text = "取消匹配 ${mCountDown - it}″ "
                    matching_opt_btn.setClickable(false)
                    matching_opt_btn.alpha = 0.4f
                } else {
                    matching_opt_btn.textColor = getResColor(R.color.white)
                    matching_opt_btn.text = "取消匹配"
                    matching_opt_btn.setClickable(true)
                    matching_opt_btn.alpha = 1f
                }
                // With a timeout of 30 this fires on tick 30. A timeout of 0 or less fires on the
                // very first tick.
                if (it >= mTimeOutCount) {
                    toast("丘比特开了个小差，换个游戏找人玩~")
                    StatisticsCenter.putEvent(
                        StatisticsEvent.GameMatchEvent(
                            pageName(),
                            mGameType,
                            mGameId.toString(),
                            mGameName,
                            (System.currentTimeMillis() - matchingStartTime).toString(),
                            StatisticsLogConstant.GameMatchResult.TimeOut,
                            null
                        )
                    )
                    // Stops this timer and sets state 2, so the same button now sends a new match
                    // request.
                    mSubscription?.dispose()
                    mMatchingState = 2
                    matching_opt_btn.text = "重新匹配"
                    matching_status.text = "开始匹配吧"
                    matching_opt_btn.setClickable(true)
                    matching_back.show()
                    matching_time.gone()
                }
            }
    }

    /**
     * The observer is bound to this activity. Every user id in the message goes into the success
     * event, the current user's included.
     */
    private fun initGlobalGame() {
        MatchGameMessageGlobal.addObserve(this) {
            val userIds = ArrayList<String>()
            it.userDtos?.apply {
                forEach {
                    userIds.add(it.userId.toString())
                }
            }
            StatisticsCenter.putEvent(
                StatisticsEvent.GameMatchEvent(
                    pageName(),
                    mGameType,
                    mGameId.toString(),
                    mGameName,
                    (System.currentTimeMillis() - matchingStartTime).toString(),
                    StatisticsLogConstant.GameMatchResult.Success,
                    userIds
                )
            )
            // Stops the countdown so the timeout branch cannot fire after a success.
            mSubscription?.dispose()
            matching_status.text = "~ 匹配成功 ~"
            matching_opt_btn.gone()
            matching_time.gone()
            //暂停当前动画
            anim?.pause()
            // Skips the current user, who is already shown. If several other users are listed, the
            // last one fills the views.
            it.userDtos?.apply {
                forEach { ub ->
                    //自己已经显示,展示另一个
                    if (ub.userId != UserManager.instance.userID) {
                        matching_image_other_rank.load(ub.predictDto?.currentDan?.coverUrl)
                        matching_image_other_content_main.load(ub.avatarUrl)
                        SexUtils.setUserSex(matching_other_name, ub.gender)
                        matching_other_name.setBackgroundColor(getResColor(R.color.white))
                        matching_other_name.text = ub.userName
                        matching_other_ll.setBackgroundColor(getResColor(R.color.white))
                        val cityName = CityUtils.getCityNameByCode(ub.cityCode)
                        if (cityName.isNotEmpty()) {
                            matching_other_city.show()
                            matching_other_city.text = cityName
                        }
                        matching_other_age.text = TimeUtil.getAge(ub.birthday).toString()
                        matching_other_age.show()

                    }

                }
            }

            LogUtils.e("Game 游戏匹配成功--- alias:" + it.alias)

            // Kept in a named value because inside the delayed subscribe below, `it` is the
            // emitted 1 and no longer the message.
            val matchGameMessageBean = it
            // Kept in a field so onDestroy can drop the pending navigation if the screen closes
            // during the 1.5 second delay.
            mGameSubscription = Observable.just(1)
                .delay(1500, TimeUnit.MILLISECONDS)//延迟1.5秒跳转
                .compose(SchedulersUtil.applySchedulers())
                .subscribe {
                    GameModule.startCCGameActivity(this, matchGameMessageBean)
                    finish()
                }
        }
    }


    /**
     * Releases every stored timer and the animation. quitMatching runs on every destroy, including
     * after a successful match or a cancel that already called it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSubscription?.dispose()
        mGameSubscription?.dispose()
        anim?.pause()
        mTipsSubscription?.dispose()
        gameViewModel.quitMatching(mGameId)
    }

}
