/*
 * Runnable that logs the game-enable event and sets the activity's hallIsReady flag to false.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.blankj.utilcode.util.LogUtils

internal class OnGameEnableTask(private val outer: CCGameCallbackHandler) : Runnable {

    override fun run() {
        LogUtils.d("CCGameActivity onGameEnable")
        outer.activity.hallIsReady = false
    }
}
