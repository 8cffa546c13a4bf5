/*
 * Click action for the one-more-round button that chooses what to do from the button's current
 * label. If the label says the opponent is ready, it accepts the game. If it offers another round,
 * it greys out the button, disables it, relabels it to waiting and requests a rematch. Both paths
 * hand their work to checkAudioPermission as a block, and any other label does nothing.
 */
package com.jaldatix.android.component_message.widget

import com.jaldatix.android.component_message.R

/**
 * 设置对战调用
 */
internal class SetOneMoreGameAction(private val fragment: BattleDialogFragment) : () -> Unit {
    override fun invoke() {

        // If the text view is null, toString on the null yields "null", so neither branch matches.
        val text = fragment.tvMessageChatOneRound?.text.toString()
        if ("对方已准备，马上开始" == text) {
            fragment.checkAudioPermission {
                fragment.gameChangeCallBack?.onAcceptGame(fragment.gameResult?.matchId,
                        fragment.matchGameMessageBean?.gameTypeKey)
            }
        } else if ("再来一局" == text) {
            fragment.checkAudioPermission {
                fragment.tvMessageChatOneRound?.apply {
                    background = fragment.context?.getDrawable(R.drawable.shape_message_12_e6e6e6)
                    isClickable = false
                    setText("等待对方")
                }
                fragment.gameChangeCallBack?.onOneMoreGame(fragment.gameResult?.matchId,
                        fragment.matchGameMessageBean?.gameTypeKey)
            }
        }
    }
}
