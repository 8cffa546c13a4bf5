/*
 * Runnable that passes a JSON string unchanged to the handler's activity for game message
 * processing.
 */
package com.jaldatix.android.component_game.ui.ccgame

internal class BroadcastMessageTask(
    private val outer: CCGameCallbackHandler, private val json: String
) : Runnable {

    override fun run() {
        outer.activity.processGameTransMessage(json)
    }
}
