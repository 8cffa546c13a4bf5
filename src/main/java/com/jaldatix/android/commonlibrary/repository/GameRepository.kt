package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameRemoteDataSource

/**
 * Forwards matching, game-list, preparation, win-rate and season-award calls to the remote data
 * source without adding any logic.
 */
class GameRepository(private val gameRemoteDataSource: GameRemoteDataSource):BaseRepositoryRemote<GameRemoteDataSource>(gameRemoteDataSource) {
    fun soulMatch()= gameRemoteDataSource.soulMatch()
    fun cancelSoulMatch() = gameRemoteDataSource.cancelSoulMatch()
    fun startMatch(gameId:Int)= gameRemoteDataSource.startMatch(gameId)
    fun quitMatching(gameId: Int)= gameRemoteDataSource.quitMatching(gameId)
    fun getAllGames()= gameRemoteDataSource.getAllGames()
    /**
     * The four arguments reach the data source unchanged and in the same order.
     */
    fun getPrepareGame(recordId:String,gameTypeKey:Int,tagretId:Long,matchType:Int)= gameRemoteDataSource.getPrepareGame(recordId,gameTypeKey,tagretId,matchType)
    fun getGameWinRate(gameId:Int,userId:Long)= gameRemoteDataSource.getGameWinRate(gameId,userId)
    fun getSeasonAwardView()= gameRemoteDataSource.getSeasonAwardView()
}
