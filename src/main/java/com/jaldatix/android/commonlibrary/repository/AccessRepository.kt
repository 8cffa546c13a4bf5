/*
 * Exposes phone binding, third-party platform binding and unbinding, and the bound-account list as
 * Observables, each forwarding its arguments unchanged to the remote data source.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.personal.AccessBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.AccessRemoteDataSource
import io.reactivex.Observable

/**
 * The data source goes to the base class, and the methods below read it back through the inherited
 * remoteDataSource rather than a field of their own.
 */
class AccessRepository(accessRemoteDataSource: AccessRemoteDataSource) :
        BaseRepositoryRemote<AccessRemoteDataSource>(accessRemoteDataSource) {
    fun bindPhone(phoneNumber: String, verificationCode: String): Observable<Any> = remoteDataSource.bindPhone(phoneNumber, verificationCode)
    fun bindPlatform(type: String, accessToken: String, openid: String): Observable<Any> = remoteDataSource.bindPlatform(type, accessToken, openid)
    fun unbindPlatform(type: String): Observable<Any> = remoteDataSource.unbindPlatform(type)
    fun getBindList(): Observable<List<AccessBean>> = remoteDataSource.getBindList()
}
