/*
 * Exposes follow and user-shielding requests to the UI. Each public method calls the matching
 * FollowRepository method and subscribes to the returned stream with a StatusResourceObserver
 * wrapping one dedicated LiveData field. Methods return nothing, so screens get outcomes only by
 * observing those fields. Calls need no particular order, and the only state they share is these
 * fields.
 */
package com.jaldatix.android.component_user.ui.viewmodel

import com.jaldatix.android.baselibrary.base.viewmodel.BaseViewModel
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusDataLiveData
import com.jaldatix.android.baselibrary.http.response.StatusResourceObserver
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.bean.follow.FollowResultBean
import com.jaldatix.android.commonlibrary.bean.im.ShieldBean
import com.jaldatix.android.commonlibrary.bean.im.ShieldingRelationBean
import com.jaldatix.android.commonlibrary.bean.im.UserShieldBean
import com.jaldatix.android.commonlibrary.repository.FollowRepository

class FollowViewModel(private val followRepository: FollowRepository) : BaseViewModel() {

    /**
     * Created lazily on first access. create() touches it while building its observer, so the
     * request always posts into the same instance that screens observe.
     */
    val createLiveData: StatusDataLiveData<FollowResultBean> by lazy {
        StatusDataLiveData<FollowResultBean>()
    }

    /**
     * There is one holder for all pages, so results for page 1 and page 2 arrive on the same
     * object. The observer must track which page it asked for.
     */
    val myFollowLiveData: StatusDataLiveData<BaseListBean<ArrayList<FollowBean>>> by lazy {
        StatusDataLiveData<BaseListBean<ArrayList<FollowBean>>>()
    }

    val deleteLiveData: StatusDataLiveData<FollowResultBean> by lazy {
        StatusDataLiveData<FollowResultBean>()
    }

    val addUserShieldingLiveData by lazy {
        StatusDataLiveData<UserShieldBean>()
    }
    /**
     * Typed Any, so observers can rely only on the status, not on the shape of a payload.
     */
    val removeUserShieldingLiveData by lazy {
        StatusDataLiveData<Any>()
    }
    val getUserShieldingListLiveData by lazy {
        StatusDataLiveData<BaseListBean<List<ShieldBean>>>()
    }
    val getShieldingUserIdsLD by lazy {
        StatusDataLiveData<BaseListBean<List<Long>>>()
    }
    val getActiveShieldingRelationLD by lazy {
        StatusDataLiveData<ShieldingRelationBean>()
    }

    /**
     * Each call opens a new subscription. Two quick calls with the same userId both reach the
     * repository, and both results land in createLiveData.
     */
    fun create(userId: Long) {
        followRepository.create(userId).subscribe(StatusResourceObserver(createLiveData))
    }

    fun getMyFollowList(page: Int) {
        followRepository.getMyFollowList(page).subscribe(StatusResourceObserver(myFollowLiveData))
    }

    /**
     * The id is passed to the repository as is; what kind of id it must be is decided by
     * FollowRepository.
     */
    fun delete(id: Long) {
        followRepository.delete(id).subscribe(StatusResourceObserver(deleteLiveData))
    }

    fun addUserShielding(targetId: Long) {
        followRepository.addUserShielding(targetId)
            .subscribe(StatusResourceObserver(addUserShieldingLiveData))
    }

    fun removeUserShielding(targetId: Long) {
        followRepository.removeUserShielding(targetId)
            .subscribe(StatusResourceObserver(removeUserShieldingLiveData))
    }

    fun getUserShieldingList() {
        followRepository.getUserShieldingList()
            .subscribe(StatusResourceObserver(getUserShieldingListLiveData))
    }
    fun getShieldingUserIds() {
        followRepository.getShieldingUserIds()
            .subscribe(StatusResourceObserver(getShieldingUserIdsLD))
    }

    /**
     * Unlike the other shielding calls, this one takes a userId. Results for different users still
     * share getActiveShieldingRelationLD.
     */
    fun getActiveShieldingRelation(userId: Long){
        followRepository.getActiveShieldingRelation(userId)
            .subscribe(StatusResourceObserver(getActiveShieldingRelationLD))
    }
}
