/*
 * Stateless Runnable singleton that leaves the current RTVoiceManager room when run.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager

object ExitRtVoiceRoomTask : Runnable {
    override fun run() {
        RTVoiceManager.exitRoom()
    }
}
