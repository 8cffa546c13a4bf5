/*
 * Builds a fresh SetOneMoreGameAction for the fragment on every invocation, so no action instance
 * is kept between clicks.
 */
package com.jaldatix.android.component_message.widget

/**
 * Click on the rematch button of the result dialog; the action depends on its label
 * (SetOneMoreGameAction).
 */
internal class OneMoreGameClick(private val fragment: BattleDialogFragment) : () -> Unit {
    override fun invoke() {
        SetOneMoreGameAction(fragment).invoke()
    }
}
