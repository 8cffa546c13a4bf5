/*
 * Repository base that holds only a local data source, exposed publicly.
 */
package com.jaldatix.android.baselibrary.base.repository

open class BaseRepositoryLocal<T : ILocalDataSource> constructor(val remoteDataSource: T) : IRepository
