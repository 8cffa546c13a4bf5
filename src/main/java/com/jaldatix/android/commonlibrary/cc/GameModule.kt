/*
 * Wraps calls to the "component_name_game" component in static helpers, so callers never build CC
 * requests themselves. Each helper gets a builder for that component, sets an action name and
 * keyed parameters, then runs call() synchronously. The query helpers read a Boolean back from the
 * result data under a fixed key. The game component must use the same action and key strings, so
 * renaming any literal here breaks the link without a compile error.
 */
package com.jaldatix.android.commonlibrary.cc

import android.content.Context

import com.jaldatix.android.commonlibrary.bean.message.MatchGameMessageBean
import com.billy.cc.core.component.CC

class GameModule {

    companion object {

        const val GAME_FROM_MESSAGE = "message"
        const val GAME_FROM_MAIN = "main"

        /**
         * The alias and the URL are both sent, and the answer is read from the result item
         * key_game_hasdownload.
         */
        fun checkGameHasDownload(context: Context,
                                 gameAlias: String,
                                 gameUrl: String): Boolean {

            val cc = CC.obtainBuilder("component_name_game")
                    .setContext(context)
                    .setActionName("action_game_checkgame")
                    .addParam("key_game_alias", gameAlias)
                    .addParam("key_game_url", gameUrl)
                    .build()
                    .call()

            return cc.getDataItem<Boolean>("key_game_hasdownload")
        }

        /**
         * from defaults to GAME_FROM_MAIN and target to -1L. Both are always sent, so the game
         * component receives -1L whenever the caller gives no message target.
         */
        fun startCCGameActivity(context: Context,
                                matchGameMessageBean: MatchGameMessageBean,
                                from: String = GAME_FROM_MAIN,
                                target: Long = -1L) {
            CC.obtainBuilder("component_name_game")
                    .setContext(context)
                    .setActionName("action_game_start")
                    .addParam("key_match_game_bean", matchGameMessageBean)
                    .addParam("key_game_from", from)
                    .addParam("key_game_from_message_target",target)
                    .build()
                    .call()
        }

        /**
         * Sends the same from and target pair as startCCGameActivity but no match bean.
         */
        fun restartCCGameActivity(context: Context,
                                  from: String = GAME_FROM_MAIN,
                                  target: Long = -1L) {
            CC.obtainBuilder("component_name_game")
                    .setContext(context)
                    .setActionName("action_game_restart")
                    .addParam("key_game_from", from)
                    .addParam("key_game_from_message_target",target)
                    .build()
                    .call()
        }

        /**
         * No context is set here or in isGaming and stopAllDownload, so these requests go to the
         * component without one.
         */
        fun isCurrentActivityisGame(): Boolean {
            val CC = CC.obtainBuilder("component_name_game")
                    .setActionName("action_game_current_isgame")
                    .build()
                    .call()
            return CC.getDataItem<Boolean>("key_current_isgame")
        }

        fun isGaming(): Boolean {
            val CC = CC.obtainBuilder("component_name_game")
                    .setActionName("action_game_isgaming")
                    .build()
                    .call()
            return CC.getDataItem<Boolean>("key_game_isgaming")
        }

        fun stopAllDownload() {
            CC.obtainBuilder("component_name_game")
                    .setActionName("action_game_download_stopall")
                    .build()
                    .call()
        }


    }
}
