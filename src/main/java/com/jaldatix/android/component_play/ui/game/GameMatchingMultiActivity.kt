/*
 * Runs the waiting screen for a multi-player game match. It reads the game id, name and type from
 * the launching intent, asks the view model to start matching, and then waits for one of two
 * things: a match message from MatchGameMessageGlobal or a 10-second timeout. On a match it logs a
 * success statistics event with the matched user ids, cancels the timeout, opens the game screen
 * and closes itself. On timeout it quits matching, logs a timeout event and closes. An API error
 * with code 327 cancels the timeout and shows a ban dialog that counts down the punishment
 * seconds.
 */
package com.jaldatix.android.component_play.ui.game

import android.app.Activity
import android.content.Context

import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.cc.GameModule
import com.jaldatix.android.commonlibrary.global.MatchGameMessageGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.component_play.R
import com.jaldatix.android.component_play.ui.game.di.gameModel
import com.jaldatix.android.component_play.ui.game.viewmodel.GameViewModel
import com.blankj.utilcode.util.LogUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import org.kodein.di.android.retainedKodein

class GameMatchingMultiActivity : CommActivity() {

    /**
     * The graph survives configuration changes; it extends the common bindings and adds gameModel
     * so that gameViewModel can be resolved.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(gameModel)
    }

    private val gameViewModel: GameViewModel by instance()

    /**  游戏id */
    private var mGameId = 0
    private var mGameName = ""
    private var mGameType = ""

    override fun onCreateBefore() {
        super.onCreateBefore()
        // A missing extra reads as 0, which the check below treats as no game and closes the
        // screen.
        mGameId = intent.getIntExtra("gameId", 0)
        mGameName = intent.getStringExtra("gameName")
        mGameType = intent.getStringExtra("gameType")
        if (mGameId == 0) {
            finish()
        }
    }

    override fun layoutResId() = R.layout.play_activity_game_matching_multi

    override fun initView() {

    }

    /**
     * Set when matching begins; both statistics events report the milliseconds elapsed since this
     * value.
     */
    private var matchingStartTime = 0L

    /**
     * 初始化代码一般写这个方法里面
     */
    override fun initData() {
        // The match listener is registered before startMatch is called, so a reply is observed
        // from the first moment of the request.
        initGlobalGame()
        matchingStartTime = System.currentTimeMillis()

        // Success needs no handling because a match arrives through MatchGameMessageGlobal.
        // Failures other than code 327 are ignored and leave the timeout running.
        gameViewModel.startMatchLD.observe(this, {

        }, failure = { t: Throwable ->
            if (t is ApiException && t.code == 327) {
                //惩罚
                var expire = 120L
                try {
                    val fields = t.fields
                    // When fields or the "expire" entry is null, toString() yields "null" and
                    // toDouble() throws, so the 120-second default is kept. A number arrives as a
                    // Double ("60.0"), so it is read as one.
                    expire = fields?.get("expire").toString().toDouble().toLong()
                } catch (e: Exception) {

                }
                // The fallback still shows the dialog, counting down from 120 seconds.
                showPunishmentDialog(expire)
            }
        })
        gameViewModel.startMatch(mGameId)
        startCountDown()
    }

    private fun showPunishmentDialog(expire: Long) {
        // Cancelling the match timeout keeps it from toasting, quitting and closing the screen
        // while the ban dialog is open.
        countDownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        var contentStr = "由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时${expire}秒。"
        var banCountDownDisposable: Disposable? = null
        val dialog = CommDialog.builder(this)
            .setType(1)
            .setTitleStr("惩罚提醒")
            .setContentStr(contentStr)
            .setConfirmStr("知道了")
            .setConfirmClick {
                // Stops the ban countdown before closing, so later ticks do not update a dialog
                // that belongs to a finished activity.
                banCountDownDisposable?.run {
                    if (!isDisposed) {
                        dispose()
                    }
                }
                finish()
            }.build()
        // interval emits 0, 1, 2, and so on; take(expire + 1) followed by expire - it yields a
        // descending count. For expire = 3 the values are 3, 2, 1, 0, and the dialog is dismissed
        // at 0. Only the seconds figure in the text changes.
        banCountDownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).take(expire + 1)
            .map { expire - it }
            .compose(SchedulersUtil.applySchedulers())
            .subscribe {
                if (dialog.isShowing) {
                    contentStr = "由于您最近有频繁退出游戏等行为，请2分钟后再试。倒计时${it}秒。"
                    dialog.setContentStr(contentStr)
                }
                if (it == 0L) {
                    dialog.dismiss()
                }

            }
        dialog.show()
    }

    private fun initGlobalGame() {
        MatchGameMessageGlobal.addObserve(this,{

            val userIdList = ArrayList<String>()
            // A null userDtos leaves the list empty, and the event is still logged.
            it.userDtos?.forEach {
                userIdList.add(it.userId.toString())
            }
            StatisticsCenter.putEvent(
                StatisticsEvent.GameMatchEvent(
                    pageName(),
                    mGameType,
                    mGameId.toString(),
                    mGameName,
                    (System.currentTimeMillis() - matchingStartTime).toString(),
                    StatisticsLogConstant.GameMatchResult.Success,
                    userIdList
                )
            )

            LogUtils.d("Game 多人游戏匹配成功--- alias:${it.alias}")
            // The whole match message is handed to the game module, so the alias and users reach
            // the game screen.
            GameModule.startCCGameActivity(this, it)
            stopCountDown()
            finish()
        })
    }

    private var countDownDisposable: Disposable? = null

    private fun startCountDown() {
        stopCountDown()
        // A single emission after 10 seconds acts as the match timeout. The error branch also
        // quits matching and closes the screen.
        countDownDisposable = Observable.just(0).delay(10L, TimeUnit.SECONDS)
            .compose(SchedulersUtil.applySchedulers())
            .subscribe({
                toast("小伙伴正在路上，再等等吧~")
                gameViewModel.quitMatching(mGameId)
                StatisticsCenter.putEvent(
                    StatisticsEvent.GameMatchEvent(
                        pageName(),
                        mGameType,
                        mGameId.toString(),
                        mGameName,
                        (System.currentTimeMillis() - matchingStartTime).toString(),
                        StatisticsLogConstant.GameMatchResult.TimeOut, null
                    )
                )
                finish()
            }, {
                toast("匹配失败，请重试")
                gameViewModel.quitMatching(mGameId)
                finish()
            })
    }

    private fun stopCountDown() {
        countDownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    override fun onBackPressed() {
        stopCountDown()
        // The server-side match is left before closing, so the user is not matched after leaving.
        gameViewModel.quitMatching(mGameId)
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
        // Overriding finish removes the exit animation on every closing path: match, timeout, ban
        // confirm and back press.
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * The extra keys must match those read in onCreateBefore. The enter animation is
         * suppressed only when the context is an Activity.
         */
        fun startActivity(context: Context,gameID:Int,gameName:String, gameType: String) {
            context.startActivity<GameMatchingMultiActivity>(
                    "gameId" to gameID,
                    "gameName" to gameName,
                    "gameType" to gameType
            )
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }
}
