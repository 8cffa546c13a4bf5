/*
 * Wraps the user-like preference calls: one sends a gender and age-range setting, the other reads
 * the current setting back. Each method forwards its arguments to a service instance taken from
 * the repository manager and passes the resulting stream through RxGlobalHandleUtil.globalHandle()
 * before returning it.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.UserLikeService

import io.reactivex.Observable

class UserLikeDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    private val userLikeService: UserLikeService =
        manager.obtainRetrofitService(UserLikeService::class.java)

    /**
     * gender, minAge and maxAge are handed to the service unchanged and in this order, so the
     * caller supplies the final values.
     */
    fun set(gender: Int, minAge: Int, maxAge: Int): Observable<Any> {
        return userLikeService.set(gender, minAge, maxAge)
                .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun settingByUser(): Observable<UserLikeSettingBean> {
        return userLikeService.settingByUser()
                .compose(RxGlobalHandleUtil.globalHandle())
    }
}
