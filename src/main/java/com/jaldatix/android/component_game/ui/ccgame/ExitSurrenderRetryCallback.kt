/*
 * Singleton zero-argument callback that also calls surrender on the CCGameManager instance.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.component_game.ccgame.CCGameManager

object ExitSurrenderRetryCallback : () -> Unit {
    override fun invoke() {
        CCGameManager.getInstance().surrender()
    }
}
