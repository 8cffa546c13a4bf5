/*
 * Shows a paged list of like messages. Swipe-to-refresh and the adapter's load-more hook ask
 * LikeViewModel for pages, and initData observes its list LiveData to fill or extend
 * CommentAdapter. Every successful page also triggers a mark-as-read call, and when that call
 * succeeds MessageNumberGlobal is set to 1. The view model's request flag is set when a fetch
 * starts and cleared when a page arrives, which keeps refresh and load-more from overlapping.
 */
package com.jaldatix.android.component_message.ui.notification

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.jaldatix.android.commonlibrary.bean.message.CommentMessageListBean
import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.view.CommCenterEmptyView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_message.R
import com.jaldatix.android.component_message.di.kodeinLikeCommentModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.message_fragemt_contact_friend.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class LikeFragment : CommFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        fun getInstance(): LikeFragment {
            return LikeFragment()
        }
    }

    /**
     * Builds on the shared commKodein graph and adds kodeinLikeCommentModel, which supplies the
     * adapter and view model injected below.
     */
    override val kodein by Kodein.lazy {
        extend(commKodein, false)
        import(kodeinLikeCommentModel)
    }

    private val commentAdapter: CommentAdapter by instance()

    private val likeViewModel: LikeViewModel by instance()
    override fun onResume() {
        super.onResume()

    }


    override fun getContentLayout(): Int {
        return R.layout.message_fragemt_contact_friend
    }

    override fun initView(root: View?) {
        srl_message_contact_friend_refresh.apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Skipped while a fetch is in flight, so a pull does not start a second
                    // request.
                    if (!likeViewModel.request){
                        likeViewModel.getRefresh()
                    }
                }
            })
        }
        message_contact_friend_recycler.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = commentAdapter
            // The layout stays in the loading state until the first success or failure callback in
            // initData.
            msl_contact_layout.showLoading()
        }
        commentAdapter.apply {
            setOnLoadMoreListener(this@LikeFragment, message_contact_friend_recycler)
            isLike = true
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // Adapter items are read untyped, so each is cast to CommentMessageListBean.
                    val data = commentAdapter.data[position] as CommentMessageListBean
                    // The item is marked read locally before any navigation, and notifyItemChanged
                    // below redraws the row in either case.
                    data.isRead = 1
                    // Only items whose feed has dataState 2 open the detail screen; other items
                    // are just marked read.
                    if (data.feedDto?.dataState == 2) {
                        SquareModule.startFeedDetailActivity(mContext, data.feedId, data.commentId)
                    }
                    commentAdapter.notifyItemChanged(position)
                }
            }
        }

    }

    override fun initData() {
        // Loads page 1 before observing; the LiveData delivers the result once this fragment's
        // lifecycle allows it.
        likeViewModel.getRefresh()
        likeViewModel.messageLikeLiveData.observe(this, success = {
            msl_contact_layout.showContent()


            likeViewModel.updateLaudMessageToRead()
            srl_message_contact_friend_refresh.isRefreshing = false
            if (it!=null){
                // The response's lastId becomes the cursor sent with the next load-more request.
                likeViewModel.lastId = it.lastId
                if (it.list.isNullOrEmpty() || it.list!!.size<=0){
                    commentAdapter.setNewData(ArrayList())
                    commentAdapter.emptyView = CommCenterEmptyView(mContext, text = "发送动态能获得评论和比心哦")
                }else{
                    // Page 1 replaces the list and later pages append. Example: a refresh sets
                    // page 1 and replaces the items; a load-more raises page to 2 and adds the
                    // returned items after the existing ones.
                    if (likeViewModel.page==1){
                        commentAdapter.setNewData(it.list)
                    }else{
                        commentAdapter.addData(it.list !!)
                    }
                }
                // A hasNext of 0 ends paging, so the load-more footer stops asking; any other
                // value lets the next scroll call onLoadMoreRequested.
                if (it.hasNext==0){
                    commentAdapter.loadMoreEnd(true)
                }else{
                    commentAdapter.loadMoreComplete()
                }

            }else{
                // A null body is shown as an empty list with no further pages.
                commentAdapter.setNewData(ArrayList())
                commentAdapter.emptyView = CommCenterEmptyView(mContext, text = "发送动态能获得评论和比心哦")
                commentAdapter.loadMoreEnd(true)
            }
            likeViewModel.request = false
        }, failure = {
            errorLayout()
        }, serverError = {_, _->
            errorLayout()
        })
        likeViewModel.messageClearLaudNumberLiveData.observe(this,
                success = {
                    MessageNumberGlobal.setValue(1)
                })
    }

    private fun errorLayout() {
        // The retry action calls getRefresh directly, without checking the request flag, and
        // restarts from page 1.
        msl_contact_layout.showError({

            srl_message_contact_friend_refresh.isRefreshing = false
            likeViewModel.getRefresh()
        })
    }

    /**
     * Called by the adapter at the end of the list; ignored while a fetch is running.
     */
    override fun onLoadMoreRequested() {
        if (!likeViewModel.request) {
            likeViewModel.loadMove()
        }
    }
}
