/*
 * Integer codes for a game's outcome: 0 is a loss, 1 a win, 2 a draw.
 */
package com.jaldatix.android.component_message.utils

interface GameResultConstants {

    interface GameResult {
        companion object {
            const val gameFailure = 0 //失败
            const val gameVictory = 1 //胜利
            const val gameDraw = 2 //平局
        }

    }
}
