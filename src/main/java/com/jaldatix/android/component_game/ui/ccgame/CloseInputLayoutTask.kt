/*
 * Runnable that asks the handler's activity to remove its input fragment.
 */
package com.jaldatix.android.component_game.ui.ccgame

internal class CloseInputLayoutTask(private val outer: CCGameCallbackHandler) : Runnable {

    override fun run() {
        outer.activity.removeInputFragment()
    }
}
