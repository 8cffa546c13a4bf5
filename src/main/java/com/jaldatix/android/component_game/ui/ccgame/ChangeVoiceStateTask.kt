/*
 * Runnable that starts RTVoiceManager playback when isOpen is true and stops playback otherwise.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager

class ChangeVoiceStateTask(private val isOpen: Boolean) : Runnable {
    override fun run() {
        if (isOpen) {
            RTVoiceManager.startPlay()
        } else {
            RTVoiceManager.stopPlay()
        }
    }
}
