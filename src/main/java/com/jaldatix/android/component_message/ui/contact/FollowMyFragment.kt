/*
 * Shows a paged list of the current user's fans, with pull-to-refresh, load-more and a follow-back
 * button on each row. initView wires the RecyclerView, adapter and listeners, and initData starts
 * the first fetch. initData also observes three sources: fan pages, follow results (each success
 * triggers a refresh), and global "doCancel" events, which remove a matching row.
 * friendViewModel.pageMyFans decides whether a page replaces or extends the list. setRequest stops
 * the spinner and clears isRequestMyFans after each fan response, whether it succeeded or failed.
 */
package com.jaldatix.android.component_message.ui.contact

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.global.FollowUpdateNumberGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsLogConstant
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.view.CommCenterEmptyView
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinMessageFriendModel
import com.jaldatix.android.component_message.messageglobal.ClearContactMessageGiftGlobal
import com.chad.library.adapter.base.BaseQuickAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * Registered as the adapter's load-more listener in initView, so the adapter calls
 * onLoadMoreRequested when the list nears its end.
 */
class FollowMyFragment : CommFragment(), BaseQuickAdapter.RequestLoadMoreListener {
    companion object {
        fun getInstance(): FollowMyFragment {
            return FollowMyFragment()
        }
    }


    private val friendAdapter: FriendAdapter by instance()
    /**
     * Lazily built on first injection, extending commKodein and importing the message friend
     * module that supplies friendAdapter and friendViewModel.
     */
    override val kodein: Kodein = Kodein.lazy(init = {
        extend(commKodein)
        import(kodeinMessageFriendModel)
    })

    private val friendViewModel: FriendViewModel by instance()
    override fun getContentLayout(): Int = R.layout.message_fragemt_contact_friend

    override fun initView(root: View?) {
        // Looks views up through view!!, not root, so this throws if the fragment's view is not
        // yet set.
        val friendRec = view!!.findViewById<RecyclerView>(R.id.message_contact_friend_recycler)
        friendRec.layoutManager = LinearLayoutManager(mContext)
        friendRec.adapter = friendAdapter
        // Makes convert show the follow area on every row of this list.
        friendAdapter.isShowFollow = true
        // The loading state stays until the first fan response calls showContent or showError.
        view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showLoading()
        friendAdapter.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.message_contact_friend_recycler))
        // The spinner started by this gesture is stopped in setRequest when the response arrives.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_message_contact_friend_refresh).setOnRefreshListener {
            friendViewModel.getMyFansRefresh()
        }
        // Clears the red dot only in local data and redraws the whole list so the dot disappears
        // before the personal page opens.
        friendAdapter.setOnItemClickListener { adapter, view, position ->
            val item = friendAdapter.data[position] as FollowBean
            item.redDot = false
            UserModule.startPersonalPage(mContext, item.userId)
            friendAdapter.notifyDataSetChanged()
        }
        // Only the follow button is handled: its user id is stored, a follow statistics event is
        // logged, then create runs, and its success refreshes the list.
        friendAdapter.setOnItemChildClickListener { adapter, view, j ->
            if (view.id == R.id.tv_message_contact_crate) {
                userId = friendAdapter.data[j].userId
                StatisticsCenter.putEvent(StatisticsEvent.FollowEvent(pageName(), userId.toString(), StatisticsLogConstant.FollowOperate.Follow))
                friendViewModel.create(userId)
            }
        }
    }

    /**
     * The retry action refetches and sets ClearContactMessageGiftGlobal to 2, as a successful
     * response does.
     */
    private fun showError() {
        setRequest()
        view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showError({
            friendViewModel.getMyFansRefresh()
            ClearContactMessageGiftGlobal.setValue(2)
        })
    }

    private fun setRequest() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_message_contact_friend_refresh).isRefreshing = false
        friendViewModel.isRequestMyFans = false

    }

    /**
     * Last user whose follow button was tapped; 0 until the first tap.
     */
    private var userId: Long = 0



    override fun initData() {
        friendViewModel.getMyFansRefresh()
        friendViewModel.myFansLiveData.observe(this, {
            ClearContactMessageGiftGlobal.setValue(2)
            view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showContent()
            setRequest()
            if (it != null) {
                if (it.list != null && it.list!!.size > 0) {
                    // Page 1 replaces the rows and later pages append. For example, 20 rows
                    // followed by a second page of 20 gives 40.
                    if (friendViewModel.pageMyFans == 1) {
                        friendAdapter.setNewData(it.list)
                    } else {
                        friendAdapter.addData(it.list!!)
                    }
                } else if (friendViewModel.pageMyFans == 1) {
                    friendAdapter.setNewData(arrayListOf())
                    friendAdapter.emptyView = CommCenterEmptyView(mContext, null,"还没有粉丝，积极互动赢得关注哦")
                }
                // hasNext of 1 lets the adapter ask for another page. Any other value ends
                // load-more with the end footer hidden.
                if (it.hasNext == 1) {
                    friendAdapter.loadMoreComplete()
                } else {
                    friendAdapter.loadMoreEnd(true)
                }
            } else {
                // A null result is handled like an empty list with no further pages.
                friendAdapter.loadMoreEnd(true)
                friendAdapter.setNewData(arrayListOf())
                friendAdapter.emptyView = CommCenterEmptyView(mContext, null,"还没有粉丝，积极互动赢得关注哦")
            }
        }, empty = {
            setRequest()
        }, serverError = { code, msg ->
            showError()

        }, failure = {
            showError()

        })
        // Failure is ignored; a server error shows its message only if one is present.
        friendViewModel.createLiveData.observe(this, {
            friendViewModel.getMyFansRefresh()
        }, failure = {
        }, serverError = { code, msg ->
            msg?.let {
                mActivity.toast(it)
            }
        })
        // For a "doCancel" event, the other party is chosen: if followId is the current user,
        // targetId is used, otherwise followId. For example, followId 5 (current user) and
        // targetId 9 removes the row with userId 9. Only the first match is removed.
        FollowUpdateNumberGlobal.addObserve(this) {
            if (!TextUtils.isEmpty(it.type) && it.type == "doCancel" && friendAdapter != null) {
                val size = friendAdapter.data.size
                for (i in 0 until size) {
                    val followBean = friendAdapter.data[i] as FollowBean


                    val idd = followBean.userId
                    val operUserId = if (it.followId == UserManager.instance.userID) {
                        it.targetId
                    } else {
                        it.followId
                    }
                    if (operUserId != null && idd == operUserId) {
                        friendAdapter.remove(i)
                        break
                    }
                }
                // When the removal leaves no rows, the empty view is shown.
                if (friendAdapter.data.size <= 0) {
                    friendAdapter.setNewData(arrayListOf())
                    friendAdapter.emptyView = CommCenterEmptyView(mContext, null,"还没有粉丝，积极互动赢得关注哦")
                }
            }
        }

    }

    /**
     * Public entry point for callers outside this fragment to refetch the fan list.
     */
    fun getFriendRefresh() {
        friendViewModel.getMyFansRefresh()
    }

    /**
     * Skipped while friendViewModel.isRequestMyFollow is true; otherwise asks the view model for
     * the next page.
     */
    override fun onLoadMoreRequested() {
        if (!friendViewModel.isRequestMyFollow) {
            friendViewModel.loadMoveMyFans()
        }
    }
}
