/*
 * Callback that serializes a GameRecordBean to JSON with GsonUtil and passes the string to
 * CCGameManager as match data.
 */
package com.jaldatix.android.component_game.ui.ccgame

import com.jaldatix.android.commonlibrary.bean.game.GameRecordBean
import com.jaldatix.android.commonlibrary.utils.GsonUtil
import com.jaldatix.android.component_game.ccgame.CCGameManager

object InitDataRecordCallback : (GameRecordBean?) -> Unit {
    override fun invoke(p1: GameRecordBean?) {
        // A null record is ignored and nothing is sent to the manager.
        p1?.let {
            CCGameManager.getInstance().setMatchData(GsonUtil.gsonString(it))
        }
    }
}
