/*
 * Reads and writes the user's match preferences, a gender and an age range, through
 * UserLikeDataSource.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.commonlibrary.bean.userlike.UserLikeSettingBean
import com.jaldatix.android.commonlibrary.repository.datasource.remote.UserLikeDataSource
import io.reactivex.Observable

class UserLikeRepository(private val userLikeDataSource: UserLikeDataSource) : BaseRepositoryRemote<UserLikeDataSource>(userLikeDataSource) {
    /**
     * gender, minAge and maxAge are passed to set() without checks. The response is typed Any, so
     * only completion or error matters.
     */
    fun setSettings(gender: Int, minAge: Int, maxAge: Int): Observable<Any> {
        return userLikeDataSource.set(gender, minAge, maxAge)
    }

    fun getSettings(): Observable<UserLikeSettingBean> {
        return userLikeDataSource.settingByUser()
    }
}
