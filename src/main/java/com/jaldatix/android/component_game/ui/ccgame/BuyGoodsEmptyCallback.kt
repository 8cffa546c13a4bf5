/*
 * Stateless zero-argument singleton whose invoke has no effect.
 */
package com.jaldatix.android.component_game.ui.ccgame

object BuyGoodsEmptyCallback : () -> Unit {
    override fun invoke() {
    }
}
