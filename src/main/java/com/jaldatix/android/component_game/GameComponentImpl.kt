/*
 * Routes component calls by action name: each handled action answers through CC.sendCCResult with
 * the call's id and returns true, and any unknown action returns false. Starting a game stores the
 * match bean on the CCGameManager singleton and the origin and target as static fields on
 * CCGameActivity before opening it. Restart and the is-gaming query both read that stored bean, so
 * restart does nothing until a start has run. Download checks and stop-all go to
 * GameDownloadManager.
 */
package com.jaldatix.android.component_game

import android.content.Context

import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.jaldatix.android.component_game.ccgame.CCGameManager
import com.jaldatix.android.component_game.ui.ccgame.CCGameActivity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.ActivityUtils

/**
 * <pre>
 * desc   : 游戏组件
 * </pre>
 */

class GameComponentImpl : IComponent {

    /**
     * Name under which CC routes calls to this component, so callers must use this exact string.
     */
    override fun getName(): String {
        return "component_name_game"
    }

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "action_game_current_isgame" -> {
                //当前页面是否是游戏页面
                val isgame = ActivityUtils.getTopActivity() is CCGameActivity
                // True only when the activity on top of the stack is the game activity.
                CC.sendCCResult(cc.callId, CCResult.success("key_current_isgame", isgame))
                return true
            }
            "action_game_start" -> {
                //开启游戏
                CCGameManager.getInstance().matchGameMessageBean = cc.getParamItem<MatchGameMessageBean>("key_match_game_bean")
                CCGameActivity.from = cc.getParamItem<String>("key_game_from")
                // The target parameter is required: a missing value throws at the !! before the
                // activity starts, and any Number type is narrowed to Long.
                CCGameActivity.target = cc.getParamItem<Number>("key_game_from_message_target")!!.toLong()
                CCGameActivity.startActivity(cc.context)
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_game_restart" -> {
                //重启游戏
                if (CCGameManager.getInstance().matchGameMessageBean != null) {
                    CCGameActivity.from = cc.getParamItem<String>("key_game_from")
                    CCGameActivity.target = cc.getParamItem<Number>("key_game_from_message_target")!!.toLong()
                    CCGameActivity.startActivity(cc.context)
                }
                // Success is sent whether or not the relaunch above happened.
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_game_download_stopall" -> {
                //停止所有下载
                GameDownloadManager.stopAll()
                CC.sendCCResult(cc.callId, CCResult.success())
                return true
            }
            "action_game_checkgame" -> {
                //检查game是否下载成功
                val hasDownload = GameDownloadManager.checkLocalHasCCGame(cc.context, cc.getParamItem<String>("key_game_alias"), cc.getParamItem<String>("key_game_url"))
                // False means a download is already running or was just started; the result never
                // waits for the download.
                CC.sendCCResult(cc.callId, CCResult.success("key_game_hasdownload", hasDownload))
                return true
            }
            "action_game_isgaming" -> {
                //游戏中
                val isgame = CCGameManager.getInstance().matchGameMessageBean != null
                // Being in a game is judged only by whether a match bean is held, not by which
                // activity is showing.
                CC.sendCCResult(cc.callId, CCResult.success("key_game_isgaming", isgame))
                return true
            }
            else -> {
            }
        }
        // Returning false tells CC this component did not handle the action.
        return false
    }
}
