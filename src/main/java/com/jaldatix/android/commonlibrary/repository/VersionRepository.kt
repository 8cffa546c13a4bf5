/*
 * Asks VersionRemoteDataSource for the latest version, given the current version string and a
 * platform code, and returns the Observable as it is.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.version.VersionBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.VersionRemoteDataSource
import io.reactivex.Observable

class VersionRepository(private val versionRemoteDataSource: VersionRemoteDataSource) : BaseRepositoryRemote<VersionRemoteDataSource>(versionRemoteDataSource) {

    fun getLatestVersion(version: String, platform: Int): Observable<VersionBean> = versionRemoteDataSource.getLatestVersion(version, platform)

}
