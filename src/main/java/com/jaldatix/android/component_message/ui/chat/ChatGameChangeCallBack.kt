/*
 * Turns the choices made at the end of a chat game into ChatActivity actions. Most handlers first
 * call stopCountDown and log a GameGGNextEvent naming the choice. Each then sends a
 * PrepareGameMessage, asks chatViewModel.prepareGame, opens matching, or finishes the activity.
 * The state it shares with the activity is currentItemCount, which switch and onChangeTheGame both
 * set to 2.
 */
package com.jaldatix.android.component_message.ui.chat

import com.jaldatix.android.commonlibrary.cc.PlayModule
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.component_message.ui.message.bean.PrepareGameMessage
import com.jaldatix.android.component_message.widget.GameChangeCallBack

class ChatGameChangeCallBack(private val activity: ChatActivity) : GameChangeCallBack {

    /**
     * The write is posted with runOnUiThread, so it lands on the main thread whichever thread
     * calls switch.
     */
    override fun switch() {
        activity.runOnUiThread {
            activity.currentItemCount = 2
        }
    }

    override fun onChangeTheGame(matchId: String?) {
        activity.stopCountDown()
        StatisticsCenter.putEvent(
            StatisticsEvent.GameGGNextEvent(
                activity.pageName(),
                StatisticsLogConstant.GameGGNext.ChangeGame
            )
        )
        // The first argument is 2 here and 3 in onChangeOpponent. A null matchId is passed through
        // unchanged.
        val message = PrepareGameMessage.obtain(2, matchId, null)
        activity.sendMessage(message, null)
        // Unlike switch, this write is not posted with runOnUiThread, so it runs on the thread
        // that calls onChangeTheGame.
        activity.currentItemCount = 2
    }

    override fun onBackHome() {
        activity.stopCountDown()
        StatisticsCenter.putEvent(
            StatisticsEvent.GameGGNextEvent(
                activity.pageName(),
                StatisticsLogConstant.GameGGNext.GoHome
            )
        )
        activity.finish()
    }

    override fun onChangeOpponent(
        gameId: Int,
        gameName: String,
        gameType: String,
        rankPic: String,
        matchId: String?
    ) {
        activity.stopCountDown()
        StatisticsCenter.putEvent(
            StatisticsEvent.GameGGNextEvent(
                activity.pageName(),
                StatisticsLogConstant.GameGGNext.ChangePart
            )
        )
        // The order is fixed: send the type-3 message, start matching with the same game fields,
        // then call exitRoom and finish this screen.
        val message = PrepareGameMessage.obtain(3, matchId, null)
        activity.sendMessage(message, null)

        PlayModule.goGameMatchingActivity(
            activity.mActivity,
            gameId,
            gameName,
            gameType,
            rankPic
        )

        activity.exitRoom()
        activity.finish()
    }

    override fun onOneMoreGame(matchId: String?, gameId: Int?) {
        activity.stopCountDown()
        StatisticsCenter.putEvent(
            StatisticsEvent.GameGGNextEvent(
                activity.pageName(),
                StatisticsLogConstant.GameGGNext.OnceAgain
            )
        )
        // Null arguments fall back to defaults: matchId to an empty string, gameId to 0, and a
        // null targetId to -1. A targetId that is set but not numeric makes toLong throw
        // NumberFormatException.
        activity.chatViewModel.prepareGame(
            matchId ?: "",
            gameId ?: 0,
            ChatActivity.targetId?.toLong() ?: -1L,
            activity.matchType
        )
    }

    override fun onAcceptGame(matchId: String?, gameId: Int?) {
        activity.stopCountDown()
        StatisticsCenter.putEvent(
            StatisticsEvent.GameGGNextEvent(
                activity.pageName(),
                StatisticsLogConstant.GameGGNext.PartReady
            )
        )
        // Same call and fallbacks as onOneMoreGame; only the logged event differs.
        activity.chatViewModel.prepareGame(
            matchId ?: "",
            gameId ?: 0,
            ChatActivity.targetId?.toLong() ?: -1L,
            activity.matchType
        )
    }

    override fun create(userId: Long?) {
        // A null targetId is logged as the string "-1", and a null userId is passed to create as
        // -1L.
        StatisticsCenter.putEvent(
            StatisticsEvent.FollowEvent(
                activity.pageName(),
                ChatActivity.targetId ?: "-1",
                StatisticsLogConstant.FollowOperate.Follow
            )
        )
        activity.chatViewModel.create(userId ?: -1L)
    }
}
