/*
 * Stateless zero-argument singleton whose invoke does nothing when called.
 */
package com.jaldatix.android.component_game.ui.ccgame

object BuyGoodsDismissCallback : () -> Unit {
    override fun invoke() {
    }
}
