/*
 * Repository base that holds only a remote data source, exposed publicly.
 */
package com.jaldatix.android.baselibrary.base.repository

open class BaseRepositoryRemote<T : IRemoteDataSource> constructor(
    val remoteDataSource: T
) : IRepository
