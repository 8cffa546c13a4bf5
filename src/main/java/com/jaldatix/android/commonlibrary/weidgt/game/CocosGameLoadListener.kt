/*
 * Callback contract for game update checks, download progress and outcome, readiness, start, game
 * end, and showing a user's gift panel or profile.
 */
package com.jaldatix.android.commonlibrary.weidgt.game

import com.jaldatix.android.baselibrary.db.UserBean

interface CocosGameLoadListener {
    fun onNeedUpdate()
    fun onUpdateProgress(progress: Float)
    fun onUpdateSuccess()
    fun onUpdateFailed()
    fun onGamePrepared()
    fun onGameStart()
    fun onGameGG()
    fun onShowGift(userBean: UserBean)
    fun onShowUserInfo(userBean: UserBean)
}
