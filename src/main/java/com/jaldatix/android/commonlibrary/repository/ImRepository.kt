/*
 * Exposes one token request that is forwarded unchanged to the remote data source.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.repository.datasource.remote.ImRemoteDataSource

/**
 * The data source is held in a var, so it can be replaced after construction.
 */
class ImRepository(var imRemoteDataSource:ImRemoteDataSource):BaseRepositoryRemote<ImRemoteDataSource>(imRemoteDataSource) {
    fun getRongcloudToken()= imRemoteDataSource.getRongcloudToken()
}
