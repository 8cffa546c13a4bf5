/*
 * Shows the user's friend list as a paged RecyclerView with pull-to-refresh, load-more and a
 * loading, error and content status layout. The adapter and view model come from a Kodein
 * container that extends the shared one and imports the friend module. initData asks for the first
 * page and observes friendLiveData, which puts each page into the adapter according to pageFriend.
 * The view model's isRequestFriend flag is read by the refresh and load-more handlers, and every
 * response callback clears it through setRequest. A global follow-change observer drops a friend
 * from the list when a "doCancel" event names them.
 */
package com.jaldatix.android.component_message.ui.contact

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.global.FollowUpdateNumberGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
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

class FriendFragment : CommFragment(),
    BaseQuickAdapter.RequestLoadMoreListener{

    companion object{

        /**
         * Each read of this property builds a new fragment, so two reads give two separate
         * instances.
         */
        val instance:FriendFragment
        get(){
            return FriendFragment()
        }
    }


    override val kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageFriendModel)
    }

    private var isLoad=false
    private val friendAdapter: FriendAdapter by instance()
    private val friendViewModel: FriendViewModel by instance()

    override fun onResume() {
        super.onResume()
        // Refreshes once when resumed with isLoad set, then resets the flag so later resumes don't
        // refetch.
        if(isLoad){
            friendViewModel.getFriendRefresh()
            isLoad=false
        }
    }
    override fun getContentLayout(): Int {
        return R.layout.message_fragemt_contact_friend
    }

    override fun initView(root: View?) {
        // Looks up views through view!!, so this must run only after the fragment's view exists.
        view!!.findViewById<RecyclerView>(R.id.message_contact_friend_recycler).layoutManager = LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.message_contact_friend_recycler).adapter = friendAdapter
        friendAdapter.isShowFollow = false
        view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showLoading()
        friendAdapter.setOnLoadMoreListener(this, view!!.findViewById(R.id.message_contact_friend_recycler))
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_message_contact_friend_refresh).setOnRefreshListener  {
            // Skips the pull when a request is already running; the spinner is then cleared by
            // that request's callback.
            if (!friendViewModel.isRequestFriend) {
                friendViewModel.getFriendRefresh()
            }
        }

        // Clears the item's red dot before opening the profile, then redraws the whole list to
        // show it.
        friendAdapter.setOnItemClickListener {_,_,position->
            val followBean = friendAdapter.data[position] as FollowBean
            followBean.redDot = false
            UserModule.startPersonalPage(mContext, followBean.userId)
            friendAdapter.notifyDataSetChanged()
        }

    }

    private fun showError() {
        setRequest()
        view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showError(
            {
                friendViewModel.getFriendRefresh()
            })
    }

    private fun setRequest() {
        // Called from every response path so the spinner stops and the next refresh or load-more
        // is allowed.
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_message_contact_friend_refresh).isRefreshing = false
        friendViewModel.isRequestFriend = false
    }

    override fun initData() {
        friendViewModel.getFriendRefresh()
        friendViewModel.friendLiveData.observe(this, {
            view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showContent()
            ClearContactMessageGiftGlobal.setValue(3)
            setRequest()
            if (it != null) {
                val list = it.list
                if (list != null && list.size > 0) {
                    // Page 1 replaces the rows and later pages append: a 20-row page 1 followed by
                    // a 20-row page 2 gives 40 rows.
                    if (friendViewModel.pageFriend == 1) {
                        friendAdapter.setNewData(list)

                    } else {
                        friendAdapter.addData(list)

                    }
                } else if (friendViewModel.pageFriend == 1) {
                    friendAdapter.setNewData(ArrayList())
                    friendAdapter.setEmptyView(CommCenterEmptyView(mContext, text = "互相关注就能成为好友"))
                }

                // hasNext of 1 keeps load-more active; any other value ends paging and hides the
                // footer.
                if (it.hasNext==1) {
                    friendAdapter.loadMoreComplete()
                } else {
                    friendAdapter.loadMoreEnd(true)
                }

            } else {

                // A null payload is treated as no friends at all, whatever page was asked for.
                friendAdapter.loadMoreEnd(true)
                friendAdapter.setNewData(ArrayList())
                friendAdapter.setEmptyView(CommCenterEmptyView(mContext, text = "互相关注就能成为好友"))
            }
        }, failure = {
            showError()
        }, serverError = { type, info ->
            showError()
        },networkError = {
            setRequest()
        }, empty = {
            setRequest()
        })

        // Remove the unfollowed user from the friend list
        FollowUpdateNumberGlobal.addObserve(this) {
            if (!TextUtils.isEmpty(it.type) && it.type == "doCancel" && friendAdapter != null) {
                val size = friendAdapter.data.size
                for (i in 0 until size) {
                    var followBean: FollowBean = friendAdapter.data[i] as FollowBean
                    val userId = followBean.userId
                    // The friend is the other party of the event: the target when the current user
                    // is the follower, or else the follower.
                    var targetId = if (it.followId == UserManager.instance.getUserID()) {
                        it.targetId
                    } else it.followId
                    if (targetId != null && userId == targetId) {
                        // Stops right after removing, because the loop bound was taken before
                        // removal and later indices have shifted.
                        friendAdapter.remove(i)
                        break
                    }
                }
                // Removing the last friend falls back to the empty view.
                if(friendAdapter.data.size<=0){
                    friendAdapter.setNewData(ArrayList())
                    friendAdapter.setEmptyView(CommCenterEmptyView(mContext, text = "互相关注就能成为好友"))
                }
            }
        }
    }

    /**
     * Public hook that lets a host screen trigger a reload of page 1.
     */
    fun getFriendRefresh() {
        friendViewModel.getFriendRefresh()
    }

    override fun onLoadMoreRequested() {
        // Uses the same in-flight guard as pull-to-refresh, so a page isn't requested while
        // another is loading.
        if (!friendViewModel.isRequestFriend) {
            friendViewModel.loadMoveFriend()
        }
    }


}
