/*
 * Shows comment notifications in a list with pull-to-refresh and paging. Both refresh and
 * load-more go through the view model, and its request flag keeps them from starting a new fetch
 * while one is pending. Results come back through messageCommentLiveData, whose observer replaces
 * or appends rows by page, stores the returned lastId for the next page, and clears the flag. Each
 * delivery also asks the server to mark comments read, and that call's success sets
 * MessageNumberGlobal to 1. Failures show an error layout whose retry starts again at page one.
 */
package com.jaldatix.android.component_message.ui.notification

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.jaldatix.android.commonlibrary.cc.SquareModule
import com.jaldatix.android.commonlibrary.global.MessageNumberGlobal
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.view.CommCenterEmptyView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observe
import com.jaldatix.android.component_message.di.kodeinMessageCommentModel
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.message_fragemt_contact_friend.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class CommentFrgement : CommFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        fun getInstance(): CommentFrgement {
            return CommentFrgement()
        }
    }


    private val commentAdapter: CommentAdapter by instance()

    private val commentViewModel: CommentViewModel by instance()

    private var isFish: Boolean = false


    /**
     * Both injected properties resolve from this container, which adds the comment module to the
     * shared commKodein bindings and is built lazily on first lookup.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(commKodein)
        import(kodeinMessageCommentModel)
    }

    override fun onResume() {
        super.onResume()
        isFish = true
    }

    override fun getContentLayout(): Int {
        return com.jaldatix.android.component_message.R.layout.message_fragemt_contact_friend
    }

    override fun initView(root: View?) {
        // A pull during a pending fetch starts nothing new, and the spinner is stopped later by
        // the observer of the fetch already running.
        srl_message_contact_friend_refresh.setOnRefreshListener {
            if (!commentViewModel.request) {
                commentViewModel.getRefresh()
            }
        }
        message_contact_friend_recycler.layoutManager = LinearLayoutManager(mContext)
        message_contact_friend_recycler.adapter = commentAdapter
        // The loading state stays until the first delivery, when the observer calls showContent.
        msl_contact_layout.showLoading()
        commentAdapter.setOnLoadMoreListener(this, message_contact_friend_recycler)
        commentAdapter.isLike = false
        // The row is marked read and redrawn on every tap, but the feed detail screen opens only
        // when feedDto's dataState is 2, so a null feedDto never navigates.
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            val data = commentAdapter.data[position]
            data.isRead = 1
            if (data.feedDto?.dataState == 2) {
                SquareModule.startFeedDetailActivity(mContext, data.feedId, data.commentId)
            }
            commentAdapter.notifyItemChanged(position)
        }
    }

    override fun initData() {
        commentViewModel.getRefresh()

        commentViewModel.messageCommentLiveData.observe(this, { data ->
            msl_contact_layout.showContent()
            // This runs on every delivery, including null or empty data.
            commentViewModel.updateCommentMessageToRead()
            srl_message_contact_friend_refresh.isRefreshing = false
            if (data != null) {
                // The returned lastId becomes the cursor for loadMove, so if page 1 returns lastId
                // 57, the next load-more request sends 57.
                commentViewModel.lastId = data.lastId
                val list = data.list
                if (list != null && list.size > 0) {
                    // Page 1 means a refresh, so its rows replace the list, while later pages are
                    // appended.
                    if (commentViewModel.page == 1) {
                        commentAdapter.setNewData(list)
                    } else {
                        commentAdapter.addData(list)
                    }
                } else {
                    // An empty list clears the adapter and shows the empty view with the fixed
                    // hint text.
                    commentAdapter.setNewData(mutableListOf())
                    commentAdapter.setEmptyView(CommCenterEmptyView(mContext, null, "发送动态能获得评论和比心哦"))
                }
                // loadMoreEnd(true) hides the load-more footer once hasNext is 0, and any other
                // value lets the next scroll request more.
                if (data.hasNext == 0) {
                    commentAdapter.loadMoreEnd(true)
                } else {
                    commentAdapter.loadMoreComplete()
                }
            } else {
                // Null data is handled like an empty last page.
                commentAdapter.loadMoreEnd(true)
                commentAdapter.setNewData(mutableListOf())
                commentAdapter.setEmptyView(CommCenterEmptyView(mContext, null, "发送动态能获得评论和比心哦"))
            }
            // Clearing the flag lets refresh and load-more start again.
            commentViewModel.request = false
        }, failure = {
            errorLayout()
        }, serverError = { code, msg ->
            errorLayout()
        })

        commentViewModel.messageClearCommentNumberLiveData.observe(this, success = {
            MessageNumberGlobal.setValue(1)
        })

    }


    private fun errorLayout() {
        // The retry stops the spinner and reloads from page one through getRefresh.
        msl_contact_layout.showError({
            srl_message_contact_friend_refresh.isRefreshing = false
            commentViewModel.getRefresh()
        })
    }

    override fun onLoadMoreRequested() {
        // Scroll-triggered loads are dropped while a fetch is pending.
        if (!commentViewModel.request) {
            commentViewModel.loadMove()
        }
    }
}
