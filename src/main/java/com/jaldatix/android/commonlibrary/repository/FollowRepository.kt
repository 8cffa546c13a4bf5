/*
 * Wraps the follow data source and passes most calls straight through. Only create and delete add
 * work: after success they publish that user's new follow state through FollowGlobal, and create
 * also drops the user's entry from TemporaryManager. Nothing runs until the returned Observable is
 * subscribed.
 */
package com.jaldatix.android.commonlibrary.repository

import com.jaldatix.android.baselibrary.base.BaseApplication
import com.jaldatix.android.baselibrary.base.repository.BaseRepositoryRemote
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.http.response.ApiException
import com.jaldatix.android.commonlibrary.bean.follow.FollowResultBean
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.integration.TemporaryManager
import com.jaldatix.android.commonlibrary.repository.datasource.remote.FollowRemoteDataSource

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class FollowRepository(private val followRemoteDataSource: FollowRemoteDataSource): BaseRepositoryRemote<FollowRemoteDataSource>(followRemoteDataSource) {
    fun create(id:Long):Observable<FollowResultBean>{
        // ApiException codes 307, 314 and 324 each show their own toast, and other errors show
        // nothing. The original error is always re-emitted, so subscribers still see the failure.
        return followRemoteDataSource.create(id).onErrorResumeNext(Function<Throwable, ObservableSource<out FollowResultBean>> {
            when(it){
                is ApiException ->{
                    when(it.code){
                        307-> BaseApplication.INSTANCE.toast("该账号封禁中，无法进行互动")
                        314-> BaseApplication.INSTANCE.toast("用户不存在")
                        324-> BaseApplication.INSTANCE.toast("已被对方屏蔽，无法关注")
                    }
                }
            }
            return@Function Observable.error(it)
        }).map {
            // This runs only for successful emissions, so a failed follow leaves the temporary
            // entry and global state unchanged. The bean passes through as is.
            TemporaryManager.instance.deleteTemporaryUserBean(id)
            FollowGlobal.setValue(FollowGlobal.FollowStateBean(id,1))
            return@map it
        }
    }
    fun delete(id:Long):Observable<FollowResultBean>{
        // Unlike create, this maps no error codes to toasts. State 0 is published only on success.
        return followRemoteDataSource.delete(id).map {
            FollowGlobal.setValue(FollowGlobal.FollowStateBean(id,0))
            return@map it
        }
    }
    fun getMyFollowList(page: Int)= followRemoteDataSource.getMyFollowList(page)
    fun getMyFansList(page:Int)= followRemoteDataSource.getMyFansList(page)
    fun getMyMutualFollowList(page:Int)= followRemoteDataSource.getMyMutualFollowList(page)
    fun addUserShielding(targetId: Long)= followRemoteDataSource.addUserShielding(targetId)
    fun removeUserShielding(targetId: Long)= followRemoteDataSource.removeUserShielding(targetId)
    fun getUserShieldingList() = followRemoteDataSource.getUserShieldingList()
    fun getShieldingUserIds()= followRemoteDataSource.getShieldingUserIds()
    fun getActiveShieldingRelation(userId: Long)= followRemoteDataSource.getActiveShieldingRelation(userId)
    fun getRedDotAmount()= followRemoteDataSource.getRedDotAmount()
    fun delRedDot(relationship:Int)= followRemoteDataSource.delRedDot(relationship)
}
