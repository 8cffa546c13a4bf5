/*
 * Shows one feed post with its comment thread, lets the user post comments or replies, and offers
 * per-comment actions chosen by role. initData reads the intent extras, registers app-wide
 * listeners and LiveData observers on FeedDetailViewModel, then requests the post. Each successful
 * post load rebinds the post header and then asks for either the pinned comment or the first
 * comment page, so comments load only after the post. Header views are inflated once in initView
 * and added to FeedCommentAdapter on the first load. The reply target (commentReplyBean) and the
 * pending post (releaseCommentBean) are shared between the input box, the menus and the observers.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.bold
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.copyTextToClipboard
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.comment.CommentBean
import com.jaldatix.android.commonlibrary.bean.comment.CommentReplyBean
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.cc.UserModule
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.FeedCommentNumberGlobal
import com.jaldatix.android.commonlibrary.global.FeedDeletedGlobal
import com.jaldatix.android.commonlibrary.global.FeedLikeStateGlobal
import com.jaldatix.android.commonlibrary.global.FollowGlobal
import com.jaldatix.android.commonlibrary.integration.UserManager
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.utils.JaldaTixInputHelper
import com.jaldatix.android.commonlibrary.utils.LinkTouchMovementMethod
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.BottomMenu
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.comm.feed.FeedItemHelper
import com.jaldatix.android.component_square.ui.dynamic.detail.adapter.FeedCommentAdapter
import com.jaldatix.android.component_square.ui.dynamic.detail.di.feedDetailModel
import com.jaldatix.android.component_square.ui.dynamic.detail.viewmodel.FeedDetailViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.android.synthetic.main.square_activity_dynamic_detail.*
import org.jetbrains.anko.sdk27.coroutines.onTouch
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Activity for one post; the post id must come in through startActivity's extras, or the screen
 * closes in initData.
 */
class FeedDetailActivity : CommActivity() {
    /**
     * retainedKodein keeps this container across configuration changes; it extends the shared
     * container and adds the feedDetailModel module's bindings.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        //注意导入这一行
        import(feedDetailModel)

        // Binds this activity so that bindings imported from feedDetailModel can ask for it as a
        // dependency.
        bind<FeedDetailActivity>() with instance(this@FeedDetailActivity)
    }

    /**
     * Resolved lazily from the Kodein container above on first access; the same holds for
     * feedDetailViewModel below.
     */
    val adapter: FeedCommentAdapter by instance()

    val feedDetailViewModel: FeedDetailViewModel by instance()

    /**
     * Guards the one-time header setup, so a pull-to-refresh reload does not add the header views
     * a second time.
     */
    var isFirst = true

    /**
     * Id of the post being shown; 0 means the extra was missing, which makes initData close the
     * screen.
     */
    var feedId: Long = 0L

    /**
     * Id of a comment to pin above the list; 0 means no comment was passed and no pinned header is
     * shown.
     */
    var commentId: Long = 0

    /**
     * When true, the first successful load focuses the input and opens the keyboard.
     */
    var isKeyboardShow = false

    /**
     * Latest post returned by the server; the app-wide listeners change its counts and flags in
     * place and rebind the view.
     */
    var feedDetailBean: FeedBean? = null

    /**
     * Comment being replied to; null means the next post is a top-level comment. reply() sets it;
     * a successful post or a tap on the top area with empty input clears it.
     */
    private var commentReplyBean: CommentBean? = null

    /**
     * Local copy of the comment being sent; on success it gets the server id and is inserted at
     * the top of the list.
     */
    private var releaseCommentBean: CommentBean? = null

    var feedItemHelper: FeedItemHelper? = null

    /**
     * The post, pinned-comment and comment-count views become adapter headers, added in the order
     * post, pinned comment, count.
     */
    var feedDetailView: View? = null

    var commentNumberView: View? = null

    var currentCommentView: View? = null

    /**
     * Pinned comment shown in currentCommentView, set only when the comment-detail result carries
     * a non-null id.
     */
    var currentCommentBean: CommentBean? = null

    /**
     * Wires views, listeners and the helper; runs before initData loads anything, so the header
     * views and the send button state exist when the first result comes in.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        tv_title.bold()
        tv_title.text = "动态详情"
        iv_back.click {
            finish()
        }
        //下拉刷新
        square_dynamic_detail_srl.setOnRefreshListener {
            // A refresh reloads the post, and the post observer then reloads the comments, so the
            // whole thread is fetched again.
            feedDetailViewModel.loadFeedDetail(feedId)
        }
        //点击顶部view的回调
        square_dynamic_detail_v_top.onTouch { _, event ->
            when (event.action) {
                // On touch-down in the top area the keyboard is hidden. If nothing was typed, the
                // reply target and hint are also reset; typed text keeps its reply target.
                MotionEvent.ACTION_DOWN -> {
                    if (square_dynamic_detail_et.text.toString().isBlank()) {
                        square_dynamic_detail_et.setText("")
                        square_dynamic_detail_et.hint = "说点什么..."
                        commentReplyBean = null
                    }
                    KeyboardUtils.hideSoftInput(this@FeedDetailActivity)
                }
            }
        }

        // Inflated once and reused, so later loads only rebind these same views.
        feedDetailView = inflate(R.layout.square_item_square_dynamic)
        currentCommentView = inflate(R.layout.square_item_dynamic_comment_current)
        commentNumberView = inflate(R.layout.square_item_dynamic_comment_number)

        // Starts in the same state sendBtnUpdate gives empty input: disabled at 0.4 alpha.
        square_dynamic_detail_tv_send.isEnabled = false
        square_dynamic_detail_tv_send.alpha = 0.4f
        square_dynamic_detail_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sendBtnUpdate()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        JaldaTixInputHelper.wrapCommLimit(square_dynamic_detail_et, 200, 0)
        // Scrolling to the end asks the view model for the next page; the result comes back
        // through commentListLiveData.
        adapter.setOnLoadMoreListener({
            feedDetailViewModel.loadMoreComments()
        }, square_dynamic_detail_rv)

        adapter.setCommentItemClick { position, commentBean ->
            showOperateDialog(position, commentBean)
        }

        adapter.setHeaderAndEmpty(true)
        square_dynamic_detail_rv.isFocusable = false
        square_dynamic_detail_rv.layoutManager = LinearLayoutManager(this)
        square_dynamic_detail_rv.adapter = adapter
        square_dynamic_detail_tv_send.bold()
        square_dynamic_detail_tv_send.click {
            release()
        }
        // The helper binds the post view and handles its actions for this page. The two nulls and
        // the detail flag are passed as the helper expects here.
        feedItemHelper = FeedItemHelper(
            pageName(),
            pageId(),
            this,
            feedDetailViewModel,
            null,
            null,
            isFeedDetailActivity = true
        )
        // Lets the post header's comment action focus the input and open the keyboard.
        feedItemHelper?.showKeyboardCallback = {
            square_dynamic_detail_et.requestFocus()
            KeyboardUtils.showSoftInput(square_dynamic_detail_et)
        }
        square_dynamic_detail_et.isFocusable = true
        square_dynamic_detail_et.isFocusableInTouchMode = true
    }

    /**
     * Enables sending only for non-blank input. Example: three spaces trim to "", so the button is
     * disabled and dimmed to 0.4; "hi " enables it at full alpha.
     */
    private fun sendBtnUpdate() {
        square_dynamic_detail_tv_send.isEnabled =
            !square_dynamic_detail_et.text.toString().trim().isBlank()
        if (square_dynamic_detail_tv_send.isEnabled) {
            square_dynamic_detail_tv_send.alpha = 1f
        } else {
            square_dynamic_detail_tv_send.alpha = 0.4f
        }
    }

    /**
     * Reads the extras, registers listeners and observers, then starts the first load. Observers
     * must be attached before loadFeedDetail so its result is delivered.
     */
    override fun initData() {
        feedId = intent.getLongExtra(PARAMS_KEY_FEED_ID, 0L)
        // finish() only schedules the close; the rest of this method still runs with feedId 0.
        if (feedId == 0L) {
            finish()
        }
        isKeyboardShow = intent.getBooleanExtra(PARAMS_KEY_KEYBOARD_ISSHOW, false)
        // A missing comment extra reads as 0, which means no pinned header.
        commentId = intent.getLongExtra(PARAMS_KEY_COMMENT_ID, 0L)

        // Registered with this activity as owner, before the post arrives; each listener does
        // nothing while feedDetailBean is still null.
        initGlobalObserve()

        feedDetailViewModel.apply {
            // A successful post report only logs a statistics event with the report type and
            // target id.
            feedReportLiveData.observeWithLoading(this@FeedDetailActivity, null, {
                it?.let {
                    it.run {
                        StatisticsCenter.putEvent(
                            StatisticsEvent.ReportEvent(
                                pageName(),
                                it.type.toString(),
                                it.targetId.toString()
                            )
                        )
                    }
                }
            })

            //动态详情获取成功
            feedDetailLiveData.observeWithLoading(this@FeedDetailActivity, null, {
                // Stores and binds the post and updates the count text, treating a null commentNum
                // as 0. It then fetches the next piece: the pinned comment if an id was passed,
                // otherwise the first comment page.
                it?.let { feedBean ->
                    feedDetailBean = feedBean
                    feedDetailView?.let { view ->
                        feedItemHelper?.bindData(view, feedBean)
                    }
                    commentNumberView?.run {
                        findViewById<TextView>(R.id.square_item_dynamic_comment_tv_number).text =
                            "所有评论（${feedBean.commentNum ?: 0}）"
                    }
                    // header views are added only on the first successful load
                    if (isFirst) {
                        isFirst = false
                        // The add order sets the row order above the comments: post first, then
                        // the pinned comment when commentId is non-zero, then the count line.
                        adapter.addHeaderView(feedDetailView)
                        if (commentId != 0L) {
                            adapter.addHeaderView(currentCommentView)
                        }
                        adapter.addHeaderView(commentNumberView)
                        if (isKeyboardShow) {
                            square_dynamic_detail_et.requestFocus()
                            KeyboardUtils.showSoftInput(square_dynamic_detail_et)
                        }
                    }
                    // With a pinned id the comment list waits for the comment-detail result, whose
                    // observer calls loadComments on both success and failure.
                    if (commentId != 0L) {
                        //根据评论详情来设置评论置顶
                        feedDetailViewModel.loadCommentDetail(commentId)
                    } else {
                        feedDetailViewModel.loadComments()
                    }
                }
            }, failure = {
                square_dynamic_detail_srl.isRefreshing = false
            })

            // Fills the pinned header and then loads the list. The list loads after the pinned
            // comment so the pinned row is in place first.
            commentDetailLiveData.observeWithLoading(this@FeedDetailActivity, null, {
                it?.let {
                    it.run {
                        // A result without an id leaves the header as inflated, and the list still
                        // loads.
                        if (this.id != null) {
                            currentCommentBean = this
                            setCurrentComment()
                        }
                    }
                    feedDetailViewModel.loadComments()
                }
            }, failure = {
                // The pinned comment is gone (e.g. deleted since): its header goes, the list loads.
                adapter.removeHeaderView(currentCommentView)
                feedDetailViewModel.loadComments()
            })
            //评论列表
            commentListLiveData.observeWithLoading(this@FeedDetailActivity, null, {
                // While a refresh is running, the new page replaces the old rows instead of being
                // appended to them.
                if (square_dynamic_detail_srl.isRefreshing) {
                    adapter.setNewData(mutableListOf())
                }
                it?.let {
                    adapter.addData(it)
                }
                // hasMore picks the footer state: more pages stay loadable, otherwise the end
                // state is shown.
                if (feedDetailViewModel.hasMore) adapter.loadMoreComplete() else adapter.loadMoreEnd(true)
            }, empty = {
                // An empty page while refreshing leaves no comments, so the old rows go.
                if (square_dynamic_detail_srl.isRefreshing) {
                    adapter.setNewData(mutableListOf())
                }
            }, failure = {
                if (square_dynamic_detail_srl.isRefreshing) {
                    adapter.setNewData(mutableListOf())
                }
                adapter.setEmptyView(
                    R.layout.square_feed_detail_comment_empty,
                    square_dynamic_detail_rv
                )
                adapter.loadMoreFail()
            }, complete = {
                square_dynamic_detail_srl.isRefreshing = false
                adapter.setEnableLoadMore(feedDetailViewModel.hasMore)
            })
            //发布评论
            commentReleaseLiveData.observeWithLoading(this@FeedDetailActivity, null, {
                // Completes the locally built comment with the returned id, logs it, resets the
                // input and reply target, and shows it at the top.
                it?.let {
                    releaseCommentBean?.run {
                        this.id = it.id
                        // The event is logged only when the user id, post id and new comment id
                        // are all non-null; the reply's user id may be null for a top-level
                        // comment.
                        userId?.let { userId ->
                            feedId?.let { feedId ->
                                id?.let { commentId ->
                                    StatisticsCenter.putEvent(
                                        StatisticsEvent.FeedCommentReleaseEvent(
                                            pageName(),
                                            userId.toString(),
                                            feedId.toString(),
                                            commentId.toString(),
                                            content,
                                            this.reply?.userId?.toString()
                                        )
                                    )
                                }
                            }
                        }
                        square_dynamic_detail_et.setText("")
                        square_dynamic_detail_et.hint = "说点什么..."
                        commentReplyBean = null
                        // Index 0 puts the new comment first among the comment rows, without
                        // waiting for a reload.
                        adapter.addData(0, this)
                    }
                    square_dynamic_detail_tv_send.isEnabled = true
                }
            }, failure = {
                square_dynamic_detail_tv_send.isEnabled = true
                toast("发布失败")
            })

            // The deleted row and toast are already handled in delete() when the user confirms, so
            // this success callback has no work.
            commentDeleteLiveData.observeWithLoading(this@FeedDetailActivity, null, {
            })

            // A successful comment report logs a statistics event and shows a confirmation toast.
            commentReportLiveData.observeWithLoading(this@FeedDetailActivity, null, {
                it?.let {
                    it.run {
                        StatisticsCenter.putEvent(
                            StatisticsEvent.ReportEvent(
                                pageName(),
                                it.type.toString(),
                                it.targetId.toString()
                            )
                        )
                    }
                }
                toast("举报已提交")
            })
        }

        // First load; the spinner is shown by hand so the comment observer treats this load like a
        // refresh, and the complete callback turns it off.
        feedDetailViewModel.loadFeedDetail(feedId)
        square_dynamic_detail_srl.isRefreshing = true
    }

    companion object {
        private const val PARAMS_KEY_FEED_ID = "params_key_feed_id"

        /**
         * Entry point. The comment id is put only when non-null, and isShow opens the keyboard
         * after the first load.
         */
        fun startActivity(context: Context, feedId: Long, commentId: Long? = null, isShow: Boolean = false) {
            // Closes any open instance of this screen first, so opening another post from a post
            // does not stack detail screens.
            ActivityUtils.finishActivity(FeedDetailActivity::class.java)
            val intent = Intent(context, FeedDetailActivity::class.java)
            intent.putExtra(PARAMS_KEY_FEED_ID, feedId)
            commentId?.let {
                intent.putExtra(PARAMS_KEY_COMMENT_ID, it)
            }
            intent.putExtra(PARAMS_KEY_KEYBOARD_ISSHOW, isShow)
            context.startActivity(intent)
        }

        private const val PARAMS_KEY_KEYBOARD_ISSHOW = "params_key_keyboard_isshow"

        private const val PARAMS_KEY_COMMENT_ID = "params_key_comment_id"
    }

    /**
     * App-wide events from other screens keep this post in sync. Each handler acts only when the
     * event's post or user id matches the loaded post.
     */
    private fun initGlobalObserve() {
        FeedCommentNumberGlobal.addObserve(this) { fId, numberChange ->
            feedDetailBean?.let { feedBean ->
                if (fId == feedBean.id) {
                    // Adds the change and clamps at zero. Example: commentNum 2 and change -3
                    // gives -1, stored as 0, and the count line shows 0.
                    var newNumber = (feedDetailBean?.commentNum ?: 0) + numberChange
                    if (newNumber < 0) {
                        newNumber = 0
                    }
                    feedDetailBean?.commentNum = newNumber
                    feedDetailView?.run {
                        feedItemHelper?.bindData(this, feedBean)
                    }
                    commentNumberView?.run {
                        findViewById<TextView>(R.id.square_item_dynamic_comment_tv_number).text =
                            "所有评论（$newNumber）"
                    }
                }
            }
        }

        // Mirrors a like or unlike: 1 adds one like, any other value removes one, never below
        // zero. Example: laudNum 0 with isLaud 0 stays 0.
        FeedLikeStateGlobal.addObserve(this) { fId, isLaud ->
            feedDetailBean?.let {
                if (fId == it.id) {
                    it.isLaud = isLaud
                    var laudNumber = it.laudNum ?: 0
                    if (isLaud == 1) {
                        laudNumber += 1
                    } else {
                        laudNumber -= 1
                    }
                    if (laudNumber < 0) {
                        laudNumber = 0
                    }
                    it.laudNum = laudNumber
                    feedDetailView?.run {
                        feedItemHelper?.bindData(this, it)
                    }
                }
            }
        }

        // Closes this screen when the shown post is deleted elsewhere.
        FeedDeletedGlobal.addObserve(this) { fId ->
            feedDetailBean?.let {
                if (fId == it.id) {
                    finish()
                }
            }
        }

        // Only updates the follow flag on the stored post; the view is not rebound here, so the
        // change shows on the next bind.
        FollowGlobal.addObserver(this) { userId, followState ->
            feedDetailBean?.let {
                if (it.userId != null && userId == it.userId) {
                    it.isFollow = followState
                }
            }
        }
    }

    /**
     * 发布评论
     */
    @SuppressLint("SetTextI18n")
    private fun release() {
        // Users without a bound phone number get a dialog and nothing is sent. When no user bean
        // is present this check is skipped.
        UserManager.getInstance().userBean?.run {
            if (phoneNumber.isNullOrBlank()) {
                //如果未绑定手机，先绑定
                CommDialog.builder(this@FeedDetailActivity)
                    .setTitleStr("绑定手机号")
                    .setContentStr("根据《互联网更贴评论服务管理规定》，发布评论需先绑定手机号。")
                    .setConfirmStr("去绑定")
                    .setCancelStr("暂不绑定")
                    .setConfirmClick {
                        UserModule.startBindPhoneActivity(this@FeedDetailActivity)
                    }
                    .build().show()
                return
            }
        }

        // Trimmed text is what gets sent and what the local copy shows.
        val content = square_dynamic_detail_et.text.toString().trim()
        if (content.isBlank()) {
            toast("评论内容不能为空")
        } else {
            // The reply target's id goes to the server as the parent comment; null posts a
            // top-level comment.
            feedDetailViewModel.release(content, commentReplyBean?.id)
            releaseCommentBean = CommentBean()
            releaseCommentBean?.feedId = feedId
            releaseCommentBean?.userId = UserManager.getInstance().userID
            releaseCommentBean?.content = content
            // The same parent id is kept on the local copy.
            releaseCommentBean?.commentId = commentReplyBean?.id?.let {
                it
            }
            releaseCommentBean?.createTime = System.currentTimeMillis()
            releaseCommentBean?.userName = UserManager.getInstance().userBean?.userName
            releaseCommentBean?.avatarUrl = UserManager.getInstance().userBean?.avatarUrl
            releaseCommentBean?.gender = UserManager.getInstance().userBean?.gender
            // Copies the target's author and text into the local comment, so the inserted row can
            // show what it replies to without a reload.
            commentReplyBean?.let {
                releaseCommentBean?.reply = CommentReplyBean().apply {
                    userId = it.userId
                    this.content = it.content
                    userName = it.userName
                    avatarUrl = it.avatarUrl
                    state = it.dataState
                    gender = it.gender
                }
            }
            // Blocks a second send while the request is pending; both the success and failure
            // observers turn it back on.
            square_dynamic_detail_tv_send.isEnabled = false
            KeyboardUtils.hideSoftInput(this@FeedDetailActivity)
        }
    }

    /**
     * Fills the pinned header from currentCommentBean; does nothing unless both the view and the
     * bean are set.
     */
    private fun setCurrentComment() {
        currentCommentView?.run commentView@{
            currentCommentBean?.run bean@{
                this@commentView.click {
                    // The header tap opens showCurrentOperateDialog for the pinned comment.
                    CurrentCommentMenuAction(this, this@commentView, this@FeedDetailActivity).invoke()
                }
                findViewById<RoundImageView>(R.id.square_item_dynamic_comment_riv_head).load(this.avatarUrl)
                findViewById<RoundImageView>(R.id.square_item_dynamic_comment_riv_head).click {
                    CommentAvatarPageAction(this).invoke()
                }
                findViewById<TextView>(R.id.square_item_dynamic_comment_tv_nickname).text =
                    this.userName
                findViewById<TextView>(R.id.square_item_dynamic_comment_tv_nickname).click {
                    CommentNicknamePageAction(this).invoke()
                }
                // Gender 1 and 2 show their icons and any other number hides the icon. A null
                // gender leaves the icon as the layout has it.
                if (this.gender != null) {
                    when (this.gender) {
                        1 -> {
                            findViewById<ImageView>(R.id.square_item_dynamic_comment_iv_gender).show()
                            findViewById<ImageView>(R.id.square_item_dynamic_comment_iv_gender).setImageResource(
                                R.drawable.ic_male
                            )
                        }
                        2 -> {
                            findViewById<ImageView>(R.id.square_item_dynamic_comment_iv_gender).show()
                            findViewById<ImageView>(R.id.square_item_dynamic_comment_iv_gender).setImageResource(
                                R.drawable.ic_female
                            )
                        }
                        else -> findViewById<ImageView>(R.id.square_item_dynamic_comment_iv_gender).gone()
                    }
                }

                // Cleared first, so a comment without createTime shows no time instead of a stale
                // value.
                findViewById<TextView>(R.id.square_item_dynamic_comment_tv_time).text = ""
                this.createTime?.let {
                    findViewById<TextView>(R.id.square_item_dynamic_comment_tv_time).text =
                        TimeUtil.getFriendlyTimeSpan(it)
                }

                //开启评论点击回调
                findViewById<TextView>(R.id.square_item_dynamic_comment_tv_content).run {
                    // The movement method is set before the text, so taps on the content's spans
                    // go through it; the text is built the same way as in list rows.
                    movementMethod = LinkTouchMovementMethod.getInstance()
                    text = FeedCommentAdapter.getContent(this@bean)
                }
            }
        }
    }

    /**
     * Builds the action menu from two checks: whether the viewer owns the post and whether the
     * viewer wrote the comment. The post owner gets delete on every comment and report only on
     * others' comments; the comment author gets delete; everyone else gets reply, report and copy.
     * Each menu maps item indices in its own order, so changing a menu list means changing its
     * when branch too.
     */
    private fun showOperateDialog(position: Int, commentBean: CommentBean) {
        KeyboardUtils.hideSoftInput(this)
        when {
            feedDetailBean?.userId == UserManager.getInstance().userID -> {
                if (commentBean.userId == UserManager.getInstance().userID) {
                    BottomMenu.builder(this)
                        .menuList(mutableListOf("删除", "回复", "复制"))
                        .itemClick {
                            when (it) {
                                0 -> {
                                    delete(position, commentBean)
                                }
                                1 -> {
                                    reply(commentBean)
                                }
                                2 -> {
                                    copy(commentBean)
                                }
                            }
                        }
                        .build().show()
                } else {
                    BottomMenu.builder(this)
                        .menuList(mutableListOf("回复", "删除", "举报", "复制"))
                        .itemClick {
                            when (it) {
                                0 -> {
                                    reply(commentBean)
                                }
                                1 -> {
                                    delete(position, commentBean)
                                }
                                2 -> {
                                    report(commentBean)
                                }
                                3 -> {
                                    copy(commentBean)
                                }
                            }
                        }
                        .build().show()
                }
            }
            // The viewer wrote the comment but does not own the post: delete, reply, copy.
            commentBean.userId == UserManager.getInstance().userID -> {
                BottomMenu.builder(this)
                    .menuList(mutableListOf("删除", "回复", "复制"))
                    .itemClick {
                        when (it) {
                            0 -> {
                                delete(position, commentBean)
                            }
                            1 -> {
                                reply(commentBean)
                            }
                            2 -> {
                                copy(commentBean)
                            }
                        }
                    }
                    .build().show()
            }
            else -> {
                // Neither post owner nor author: no delete option.
                BottomMenu.builder(this)
                    .menuList(mutableListOf("回复", "举报", "复制"))
                    .itemClick {
                        when (it) {
                            0 -> {
                                reply(commentBean)
                            }
                            1 -> {
                                report(commentBean)
                            }
                            2 -> {
                                copy(commentBean)
                            }
                        }
                    }
                    .build().show()
            }
        }
    }

    /**
     * Same role rules as showOperateDialog, but for the pinned header. That comment has no adapter
     * position, so its row is looked up by id. If it is not in the loaded pages, the delete still
     * asks first and goes to the server, and only the header is removed.
     */
    fun showCurrentOperateDialog(commentBean: CommentBean) {
        KeyboardUtils.hideSoftInput(this)
        when {
            feedDetailBean?.userId == UserManager.getInstance().userID -> {
                if (commentBean.userId == UserManager.getInstance().userID) {
                    BottomMenu.builder(this)
                        .menuList(mutableListOf("删除", "回复", "复制"))
                        .itemClick {
                            when (it) {
                                0 -> {
                                    // The pinned comment has no row index of its own, so the row
                                    // is looked up by id; -1 means it is not among the loaded
                                    // rows.
                                    val position = getPositionFromAdapter(commentBean)
                                    delete(position, commentBean)
                                }
                                1 -> {
                                    reply(commentBean)
                                }
                                2 -> {
                                    copy(commentBean)
                                }
                            }
                        }
                        .build().show()
                } else {
                    BottomMenu.builder(this)
                        .menuList(mutableListOf("回复", "删除", "举报", "复制"))
                        .itemClick {
                            when (it) {
                                0 -> {
                                    reply(commentBean)
                                }
                                1 -> {
                                    val position = getPositionFromAdapter(commentBean)
                                    delete(position, commentBean)
                                }
                                2 -> {
                                    report(commentBean)
                                }
                                3 -> {
                                    copy(commentBean)
                                }
                            }
                        }
                        .build().show()
                }
            }
            commentBean.userId == UserManager.getInstance().userID -> {
                BottomMenu.builder(this)
                    .menuList(mutableListOf("删除", "回复", "复制"))
                    .itemClick {
                        when (it) {
                            0 -> {
                                val position = getPositionFromAdapter(commentBean)
                                delete(position, commentBean)
                            }
                            1 -> {
                                reply(commentBean)
                            }
                            2 -> {
                                copy(commentBean)
                            }
                        }
                    }
                    .build().show()
            }
            else -> {
                BottomMenu.builder(this)
                    .menuList(mutableListOf("回复", "举报", "复制"))
                    .itemClick {
                        when (it) {
                            0 -> {
                                reply(commentBean)
                            }
                            1 -> {
                                report(commentBean)
                            }
                            2 -> {
                                copy(commentBean)
                            }
                        }
                    }
                    .build().show()
            }
        }
    }

    /**
     * Linear search by id over the loaded comments. Example: ids [7, 9, 12] and id 9 give 1; id 5
     * gives -1.
     */
    private fun getPositionFromAdapter(commentBean: CommentBean): Int {
        var position = -1
        val data = adapter.data
        for (index in data.indices) {
            if (commentBean.id == data[index].id) {
                position = index
                break
            }
        }
        return position
    }

    /**
     * 删除
     */
    private fun delete(position: Int, commentBean: CommentBean) {
        // The row is removed locally on confirm; a position of -1 (not loaded) has no row. The
        // server delete is sent only when the id is non-null. The pinned header also goes when the
        // deleted comment is the pinned one. The toast shows in every case.
        CommDialog.builder(this)
            .setTitleStr("删除确认")
            .setContentStr("该评论删除后不可恢复，是否确认删除？")
            .setConfirmStr("确认")
            .setConfirmClick {
                if (position != -1) {
                    adapter.remove(position)
                }
                commentBean.id?.let {
                    feedDetailViewModel.delete(it)
                    if (it == commentId) {
                        adapter.removeHeaderView(currentCommentView)
                    }
                }
                toast("已删除")
            }
            .setCancelStr("取消")
            .build().show()
    }

    /**
     * After confirmation the report is sent only when the comment has an id, but the toast shows
     * either way.
     */
    private fun report(commentBean: CommentBean) {
        CommDialog.builder(this)
            .setTitleStr("举报确认")
            .setContentStr("确认举报该评论？")
            .setCancelStr("取消")
            .setConfirmStr("确认")
            .setConfirmClick {
                commentBean.id?.let {
                    feedDetailViewModel.reportComment(it)
                }
                toast("举报已提交")
            }
            .build().show()
    }

    /**
     * A comment with null content copies nothing and shows no toast.
     */
    private fun copy(commentBean: CommentBean) {
        commentBean.content?.let {
            copyTextToClipboard(it)
            toast("已复制到剪贴板")
        }
    }

    /**
     * Sets the reply target and clears the input; the hint names the author being answered. The
     * keyboard opens 200 ms later, once the menu has closed.
     */
    @SuppressLint("SetTextI18n")
    private fun reply(commentBean: CommentBean) {
        commentReplyBean = commentBean
        square_dynamic_detail_et.setText("")
        square_dynamic_detail_et.hint = "回复：" + commentBean.userName
        square_dynamic_detail_et.postDelayed({
            KeyboardUtils.showSoftInput(square_dynamic_detail_et)
        }, 200)
    }

    /**
     * An open image viewer or video player gets the back press first; the screen closes only when
     * neither one handles it.
     */
    override fun onBackPressed() {
        if (!ImageBrowseUtils.handleBackPressed(this) &&
            !AimyVideoPrePlayer.handleBackPressed(this)) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Hides the keyboard and pauses playback when the screen leaves the foreground; onStop then
     * stops the player and onDestroy releases it.
     */
    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(square_dynamic_detail_et)
        feedItemHelper?.playerPause()
    }

    override fun onStop() {
        super.onStop()
        feedItemHelper?.playerStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        feedItemHelper?.destroyPlayer()
    }

    override fun layoutResId(): Int {
        return R.layout.square_activity_dynamic_detail
    }
}
