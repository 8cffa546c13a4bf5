/*
 * A single String callback that hands each message to CCGameManager's sendMessage on whichever
 * thread invokes it.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.component_game.ccgame.CCGameManager

//把输入的消息发给游戏
internal object InputFragmentSendMessage : (String) -> Unit {
    override fun invoke(message: String) {
        CCGameManager.getInstance().sendMessage(message)
    }

}
