/*
 * Declares the callbacks a host implements to react to game actions: switching, rematching,
 * accepting, creating, returning home and changing opponents.
 */
package com.jaldatix.android.component_message.widget

/**
 * 各种事件奖调用都放置到这里来了
 *
 */
interface GameChangeCallBack {

    fun onChangeTheGame(matchId: String?)

    fun onOneMoreGame(matchId: String?, gameId: Int?)

    fun onAcceptGame(matchId: String?, gameId: Int?)

    fun create(userId: Long?)

    fun switch()

    fun onBackHome()

    fun onChangeOpponent(gameId: Int, gameName: String, gameType: String, rankPic: String, matchId: String?)

}
