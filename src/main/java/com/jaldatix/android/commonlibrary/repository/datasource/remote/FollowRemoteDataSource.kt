/*
 * Wraps the follow service for following and unfollowing a user, paging the follow, fan and
 * mutual-follow lists, managing blocked users, and reading and clearing red-dot counts. Each
 * method forwards its arguments unchanged and composes the result with
 * RxGlobalHandleUtil.globalHandle(). The only state is the service instance built from the manager
 * at construction.
 */
package com.jaldatix.android.commonlibrary.repository.datasource.remote

import com.jaldatix.android.baselibrary.base.repository.IRemoteDataSource
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.integration.IRepositoryManager
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.bean.follow.FollowRedBean
import com.jaldatix.android.commonlibrary.bean.follow.FollowResultBean
import com.jaldatix.android.commonlibrary.bean.im.ShieldBean
import com.jaldatix.android.commonlibrary.bean.im.ShieldingRelationBean
import com.jaldatix.android.commonlibrary.bean.im.UserShieldBean
import com.jaldatix.android.commonlibrary.repository.handle.RxGlobalHandleUtil
import com.jaldatix.android.commonlibrary.repository.service.FollowService

import io.reactivex.Observable

import java.util.ArrayList

/**
 * 关注服务远程数据源
 *
 * @see [com.jaldatix.android.commonlibrary.repository.service.FollowService]
 */
class FollowRemoteDataSource(manager: IRepositoryManager) : IRemoteDataSource {

    /**
     * Built once per data source and shared by every call.
     */
    private val followService: FollowService =
        manager.obtainRetrofitService(FollowService::class.java)

    fun create(id: Long): Observable<FollowResultBean> {
        return followService.create(id)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun delete(id: Long): Observable<FollowResultBean> {
        return followService.delete(id)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * When size is omitted, the page size is 20. This list is typed as ArrayList, while the fans
     * and mutual lists use List, so callers of this method get a mutable list type.
     */
    fun getMyFollowList(page: Int, size: Int = 20): Observable<BaseListBean<ArrayList<FollowBean>>> {
        return followService.getMyFollowList(page, size)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Uses the same default page size of 20 as the follow list.
     */
    fun getMyFansList(page: Int, size: Int = 20): Observable<BaseListBean<List<FollowBean>>> {
        return followService.getMyFansList(page, size)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getMyMutualFollowList(
        page: Int,
        size: Int = 20
    ): Observable<BaseListBean<List<FollowBean>>> {
        return followService.getMyMutualFollowList(page, size)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Adding a block returns a UserShieldBean, but removing one returns Any, so only success or
     * failure can be read there.
     */
    fun addUserShielding(targetId: Long): Observable<UserShieldBean> {
        return followService.addUserShielding(targetId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun removeUserShielding(targetId: Long): Observable<Any> {
        return followService.removeUserShielding(targetId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    fun getUserShieldingList(): Observable<BaseListBean<List<ShieldBean>>> {
        return followService.getUserShieldingList()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Returns only the blocked ids wrapped in BaseListBean, which is lighter than the full
     * ShieldBean list from getUserShieldingList.
     */
    fun getShieldingUserIds(): Observable<BaseListBean<List<Long>>> {
        return followService.getShieldingUserIds()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * Looks up the block relation for one given user id.
     */
    fun getActiveShieldingRelation(userId: Long): Observable<ShieldingRelationBean> {
        return followService.getActiveShieldingRelation(userId)
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * 我的小红点个数
     */
    fun getRedDotAmount():Observable<FollowRedBean>{
        return followService.getRedDotAmount()
            .compose(RxGlobalHandleUtil.globalHandle())
    }

    /**
     * The relationship Int is forwarded unchanged and decides which red-dot count the service
     * clears.
     */
    fun delRedDot(relationship:Int): Observable<Any>{
        return followService.delRedDot(relationship)
            .compose(RxGlobalHandleUtil.globalHandle())
    }
}
