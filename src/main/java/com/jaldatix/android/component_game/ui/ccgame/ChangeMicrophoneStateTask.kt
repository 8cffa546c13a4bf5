/*
 * Runnable that starts RTVoiceManager recording when built with isOpen true and stops recording
 * when it is false.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.commonlibrary.integration.rtvoice.RTVoiceManager

class ChangeMicrophoneStateTask(private val isOpen: Boolean) : Runnable {
    override fun run() {
        if (isOpen) {
            RTVoiceManager.startRecord()
        } else {
            RTVoiceManager.stopRecord()
        }
    }
}
