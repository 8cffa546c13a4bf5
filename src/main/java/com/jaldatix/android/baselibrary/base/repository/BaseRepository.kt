/*
 * Repository base that pairs a remote data source with a local one.
 */
package com.jaldatix.android.baselibrary.base.repository

open class BaseRepository<T : IRemoteDataSource, R : ILocalDataSource> constructor(
    val remoteDataSource: T,
    val localDataSource: R
) : IRepository
