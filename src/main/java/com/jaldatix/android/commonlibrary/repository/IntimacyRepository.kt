/*
 * Forwards intimacy queries, for all users or for one target user id, to the remote data source
 * unchanged.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.repository.datasource.remote.IntimacyRemoteDataSource

class IntimacyRepository(private val intimacyRemoteDataSource: IntimacyRemoteDataSource):BaseRepositoryRemote<IntimacyRemoteDataSource>(
    intimacyRemoteDataSource
) {
    fun getIntimacys() = intimacyRemoteDataSource.getIntimacys()
    fun getIntimacy(toUserId:Long)= intimacyRemoteDataSource.getIntimacy(toUserId)
}
