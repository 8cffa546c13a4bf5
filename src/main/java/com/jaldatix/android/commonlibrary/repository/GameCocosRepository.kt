/*
 * Exposes one game-record lookup by string id and passes it straight to the remote data source.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.repository.datasource.remote.GameCocosRemoteDataSource

class GameCocosRepository(private val gameCocosRemoteDataSource: GameCocosRemoteDataSource):BaseRepositoryRemote<GameCocosRemoteDataSource>(
    gameCocosRemoteDataSource
) {
    fun getGameRecord(recordId: String) = gameCocosRemoteDataSource.getGameRecord(recordId)
}
