/*
 * Runnable that asks the handler's activity to exit.
 */
package com.jaldatix.android.component_game.ui.ccgame

internal class OnBackTask(private val outer: CCGameCallbackHandler) : Runnable {

    override fun run() {
        outer.activity.exit()
    }
}
