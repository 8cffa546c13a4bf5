/*
 * Shows the people the current user follows as a paged, pull-to-refresh list whose data comes from
 * FriendViewModel. initData requests the first page and subscribes one observer to
 * myFollowLiveData, and that observer renders every reply. Refresh, load-more and error retry all
 * go back through the view model. Refresh and load-more are skipped while isRequestMyFollow is
 * set, and setRequest clears that flag once a reply arrives. Two global notifications keep the
 * list current: a "doCancel" update removes one row in place, while any follow change reloads
 * everything.
 */
package com.jaldatix.android.component_message.ui.contact

import android.arch.lifecycle.Observer
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.jaldatix.android.baselibrary.http.response.BaseListBean
import com.jaldatix.android.baselibrary.http.response.StatusData
import com.jaldatix.android.commonlibrary.bean.follow.FollowBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.global.FollowUpdateNumberGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.view.CommCenterEmptyView
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinMessageFriendModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 我的关注
 */
class MyFollowFragment : CommFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Each access builds a new fragment, so callers never share one instance.
         */
        val instance: MyFollowFragment
            get() {
                return MyFollowFragment()
            }
    }

    /**
     * Both are resolved lazily from the kodein container below, which extends commKodein and adds
     * kodeinMessageFriendModel.
     */
    private val friendAdapter by instance<FriendAdapter>()
    private val friendViewModel by instance<FriendViewModel>()

    override val kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageFriendModel)
    }

    override fun getContentLayout(): Int {
        return R.layout.message_fragemt_contact_friend
    }

    override fun initView(root: View?) {
        // Lookups use the fragment's view rather than the root argument, so they throw if run
        // before the view is attached.
        val recyclerView: RecyclerView = view!!.findViewById(R.id.message_contact_friend_recycler)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = friendAdapter
        }
        friendAdapter.isShowFollow = false
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_message_contact_friend_refresh)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A pull during an in-flight request starts no new call. The spinner then
                    // keeps turning until the pending reply reaches setRequest.
                    if (!friendViewModel.isRequestMyFollow) {
                        friendViewModel.getMyFollowRefresh()
                    }
                }
            })
        friendAdapter.setOnLoadMoreListener(
            this,
            view!!.findViewById<RecyclerView>(R.id.message_contact_friend_recycler)
        )
        friendAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // A click clears the row's red dot in memory and opens that user's page. It then
                // redraws the whole list so the dot disappears.
                val followBean = friendAdapter.data[position] as FollowBean
                followBean.redDot = false
                UserModule.startPersonalPage(mContext, followBean.userId)
                friendAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Success fills or pages the list; Empty (a reply without data) shows the empty view. Failure and ServeException both show the error view, whose
     * retry reloads from the first page.
     */
    private val myFollowListObserver = Observer<StatusData<BaseListBean<ArrayList<FollowBean>>>> {
        it?.let {
            if (it is StatusData.Success || it is StatusData.Empty) {
                (it as? StatusData.Success)?.data.let {
                    view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showContent()
                    // Every Success or Empty reply stops the spinner and frees the request flag
                    // before rendering.
                    setRequest()
                    it?.let {
                        val data = it.list
                        if (data != null && data.size > 0) {
                            // Page 1 replaces the rows and later pages append. For example, a
                            // second page of 10 items after 20 rows gives 30.
                            if (friendViewModel.pageMyFollow == 1) {
                                friendAdapter.setNewData(data)
                            } else {
                                friendAdapter.addData(data)
                            }

                        } else if (friendViewModel.pageMyFollow == 1) {
                            friendAdapter.setNewData(arrayListOf())

                            friendAdapter.setEmptyView(
                                CommCenterEmptyView(
                                    context = mContext,
                                    text = "暂时没有关注的人，去广场转转吧"
                                )
                            )
                        }
                        // Only hasNext equal to 1 keeps load-more enabled. Any other value ends
                        // paging, and true hides the end-of-list footer.
                        if (it.hasNext == 1) {
                            friendAdapter.loadMoreComplete()
                        } else {
                            friendAdapter.loadMoreEnd(true)
                        }
                    } ?: let {
                        // This path covers Empty and a Success carrying null data. Both end
                        // paging, clear the rows and show the empty view.
                        friendAdapter.loadMoreEnd(true)
                        friendAdapter.setNewData(arrayListOf())

                        friendAdapter.setEmptyView(
                            CommCenterEmptyView(
                                context = mContext,
                                text = "暂时没有关注的人，去广场转转吧"
                            )
                        )
                    }

                }
            }
            if (it is StatusData.Failure) {
                showError()
            }

            if (it is StatusData.ServeException) {
                showError()
            }
        }

    }

    private fun showError() {
        setRequest()
        // Retry calls getMyFollowRefresh directly, without the isRequestMyFollow check used by
        // refresh and load-more.
        view!!.findViewById<MultipleStatusLayout>(R.id.msl_contact_layout).showError({
            friendViewModel.getMyFollowRefresh()
        })
    }

    private fun setRequest() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_message_contact_friend_refresh).isRefreshing = false
        friendViewModel.isRequestMyFollow = false
    }


    override fun initData() {
        //獲取數據
        friendViewModel.getMyFollowRefresh()
        // observeForever is not bound to a lifecycle, which is why onDestroyView removes this
        // observer.
        friendViewModel.myFollowLiveData.observeForever(myFollowListObserver)
        FollowUpdateNumberGlobal.addObserve(this) {
            if (!TextUtils.isEmpty(it.type)) {
                // Only "doCancel" events change the list here; other types and empty types are
                // ignored.
                if (it.type == "doCancel") {
                    //我的好友或者关注刷新逻辑
                    if (friendAdapter == null) return@addObserve
                    val size = friendAdapter.data?.size!!
                    for (position in 0 until size) {
                        val followBean = friendAdapter.data?.get(position) as FollowBean
                        val userId = followBean.userId
                        // When followId is the current user's ID, the row to drop is targetId;
                        // otherwise it is followId. For example, with the user's ID as followId
                        // and targetId 9, the row with userId 9 is removed.
                        val targetId = if (it.followId == UserManager.instance.userID) {
                            it.targetId
                        } else {
                            it.followId
                        }
                        if (targetId != null && userId == targetId) {
                            // Only the first matching row is removed. The break matters because
                            // removal shrinks the list that the loop was sized from.
                            friendAdapter.remove(position)
                            break
                        }


                    }

                    // Removing the last row leaves an empty list, so the empty view is shown just
                    // as for an empty first page.
                    if (friendAdapter.data.size <= 0) {
                        friendAdapter.setNewData(arrayListOf())
                        friendAdapter.setEmptyView(
                            CommCenterEmptyView(
                                context = mContext,
                                text = "暂时没有关注的人，去广场转转吧"
                            )
                        )
                    }
                }
            }

        }


        //关注取关相关变化处理
        FollowGlobal.addObserver(this) { userId, followState ->
            friendViewModel.getMyFollowRefresh()
        }

    }

    override fun onDestroyView() {
        // Without this removal, the forever observer would keep receiving replies and calling
        // view!! on a destroyed view.
        friendViewModel.myFollowLiveData.removeObserver(myFollowListObserver)
        super.onDestroyView()
    }

    override fun onLoadMoreRequested() {
        // A scroll to the end during an in-flight request requests nothing more.
        if (!friendViewModel.isRequestMyFollow) {
            friendViewModel.loadMoveMyFollow()
        }
    }
}
