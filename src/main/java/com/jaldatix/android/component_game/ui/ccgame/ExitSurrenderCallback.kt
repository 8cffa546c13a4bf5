/*
 * Singleton zero-argument callback that tells the CCGameManager instance to surrender.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.component_game.ccgame.CCGameManager

object ExitSurrenderCallback : () -> Unit {
    override fun invoke() {
        CCGameManager.getInstance().surrender()
    }
}
