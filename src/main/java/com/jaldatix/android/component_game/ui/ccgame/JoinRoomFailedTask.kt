/*
 * Runnable that shows a matching-failed toast, sets the activity's isStartGameFailed flag and
 * makes the iv_back image view visible through the show extension.
 */
package com.jaldatix.android.component_game.ui.ccgame

import android.widget.ImageView

import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.component_game.R

class JoinRoomFailedTask(private val outer: CCGameCallbackHandler) : Runnable {
    override fun run() {
        outer.activity.toast("匹配失败，请重试")
        outer.activity.isStartGameFailed = true
        outer.activity.findViewById<ImageView>(R.id.iv_back).show()
    }
}
