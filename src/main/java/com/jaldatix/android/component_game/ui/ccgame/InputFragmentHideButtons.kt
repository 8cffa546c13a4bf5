/*
 * A single no-argument function object that calls Utils.hideVirtualButton when invoked.
 */
package com.jaldatix.android.component_game.ui.ccgame

import org.cocos2dx.lib.Utils

internal object InputFragmentHideButtons : ()->Unit{
    override fun invoke() {
        Utils.hideVirtualButton()
    }

}
