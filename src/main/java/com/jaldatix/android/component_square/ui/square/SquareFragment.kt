/*
 * Shows the square feed screen: a list of feed posts with two header rows, one for users who
 * "flipped" for the current user and one horizontal strip of topics. Each load round runs three
 * view-model requests in a fixed chain: the flipped-user list's completion starts the topic list,
 * and the topic list's completion starts the feed list. Results arrive through LiveData observers
 * registered once in initData and are pushed into the shared FeedAdapter. A shared error counter,
 * reset at the start of every round, decides whether the whole page switches to an error state.
 * The heart-beat header runs a timed avatar carousel that the fields stopCarousel, carouselIndex
 * and heatBeatDisposable control.
 */
package com.jaldatix.android.component_square.ui.square

import android.Manifest
import android.content.pm.PackageManager
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.base.BaseActivity
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.utils.SchedulersUtil
import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.commonlibrary.bean.heartbeat.FlippedUserBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommFragment
import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.commonlibrary.view.guide.GuideTimeUtils
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.comm.feed.FeedAdapter
import com.jaldatix.android.component_square.comm.feed.FeedItemHelper
import com.jaldatix.android.component_square.ui.heartbeat.HeartBeatActivity
import com.jaldatix.android.component_square.ui.square.adapter.SquareTopicAdapter
import com.jaldatix.android.component_square.ui.square.di.squareFragmentModule
import com.jaldatix.android.component_square.ui.square.viewmodel.SquareViewModel
import com.jaldatix.android.component_square.ui.topic.detail.TopicDetailActivity
import com.jaldatix.android.component_square.view.SquareTopicItemSpace
import com.blankj.utilcode.util.SizeUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class SquareFragment : CommFragment() {
    override fun getContentLayout(): Int {
        return R.layout.square_fragment_square
    }

    companion object {
        fun newInstance(): SquareFragment {
            return SquareFragment()
        }
    }

    private var feedItemHelper: FeedItemHelper? = null
    private var heartBeatView: View? = null
    private var topicListView: View? = null
    /**
     * Lazy container that extends the common bindings, adds the square module and binds this
     * fragment itself so the module can build objects that need it; the three properties resolved
     * with instance() below come from here on first access.
     */
    override val kodein = Kodein.lazy {
        extend(commKodein)
        import(squareFragmentModule)
        bind<SquareFragment>() with instance(this@SquareFragment)
    }
    private val adapter: FeedAdapter by instance()
    private val squareVM: SquareViewModel by instance()
    /**
     * Holds every feed page loaded so far; a refresh clears it and load-more appends to it, and
     * the same list object is handed to the adapter each time.
     */
    private var feedList: ArrayList<FeedBean> = arrayListOf()
    /**
     * True while a pull-to-refresh round is in flight, false once load-more starts; it selects
     * replace versus append in the feed observer and blocks the full-page error after a refresh.
     */
    private var isRefresh = false
    private val squareTopicAdapter: SquareTopicAdapter by instance()
    private var heatBeatDisposable: Disposable? = null
    /**
     * Counts server errors in the current round; each of the three requests adds at most one per
     * round, so it reaches 3 only when all three fail with a server error.
     */
    private var apiErrorCount = 0

    override fun initView(root: View?) {
        heartBeatView = layoutInflater.inflate(R.layout.square_item_square_encounter, null, false)
        // Tapping the header stops the carousel before leaving: stopCarousel makes pending
        // animation and timer callbacks return early, and binding an empty list shows the static
        // card and hides the avatar.
        heartBeatView?.click {

            StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "102"))
            heartBeatView?.findViewById<RoundImageView>(R.id.square_item_like_riv_head)?.run {
                clearAnimation()
            }
            stopCarousel = true
            HeartBeatActivity.startActivity(mContext)
            bindHeartBeat(listOf())
        }

        topicListView = layoutInflater.inflate(R.layout.square_item_square_topic, null, false)
        topicListView?.run {
            findViewById<RecyclerView>(R.id.square_item_topic_rv).run {
                layoutManager = LinearLayoutManager(context).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
                addItemDecoration(SquareTopicItemSpace(SizeUtils.dp2px(8.0f)))
                adapter = squareTopicAdapter
                squareTopicAdapter.setItemClick {
                    StatisticsCenter.putEvent(StatisticsEvent.ElementClickEvent(pageName(), pageName(), pageId(), "103"))
                    TopicDetailActivity.startActivity(mContext, it.id)
                }
            }
        }
        // requireView() throws if the fragment view does not exist yet, so this must run after the
        // view is created; the helper drives media playback for feed items in this RecyclerView.
        feedItemHelper = FeedItemHelper(pageName(), pageId(), activity as BaseActivity, squareVM, adapter, requireView().findViewById(R.id.square_square_rv), false, {})
        // A pull-to-refresh stops any playing media and restarts the whole three-request chain,
        // not only the feed.
        requireView().findViewById<SwipeRefreshLayout>(R.id.square_square_srl).setOnRefreshListener {
            isRefresh = true
            feedItemHelper?.playerStop()
            startLoadData()
        }
        requireView().findViewById<RecyclerView>(R.id.square_square_rv).run {
            layoutManager = LinearLayoutManager(mContext)
            // The helper is attached to the adapter before the adapter is set on the RecyclerView.
            feedItemHelper?.run { this@SquareFragment.adapter.setFeedItemHelper(this) }
            // Load-more stays off until the first feed result says more pages exist.
            this@SquareFragment.adapter.setEnableLoadMore(false)
            this@SquareFragment.adapter.setOnLoadMoreListener({
                // Load-more appends, so isRefresh is cleared before the next page is requested.
                isRefresh = false
                squareVM.loadMoreFeedList()
            }, this)
            this@SquareFragment.adapter.run {
                setHeaderAndEmpty(true)
                setHasStableIds(true)
            }
            this.adapter = this@SquareFragment.adapter
        }
    }

    // Moves the first three topics to the end of the list
    private fun topicRefresh() {
        val list = ArrayList(squareTopicAdapter.data)
        if (list.size > 3) {
            val first = list.removeAt(0)
            val second = list.removeAt(0)
            val third = list.removeAt(0)
            list.add(first)
            list.add(second)
            list.add(third)
            squareTopicAdapter.setNewData(list)
        }
    }

    /**
     * Registers all observers before the first load so no result is missed, then shows the refresh
     * spinner and starts the chain.
     */
    override fun initData() {
        checkPermission()
        squareVM.run {
            feedReportLiveData.observeWithLoading(this@SquareFragment, null, success = {
                it?.run {
                    StatisticsCenter.putEvent(StatisticsEvent.ReportEvent(pageName(), it.type.toString(), it.targetId.toString()))
                }
            })
            feedListLiveData.observeWithLoading(this@SquareFragment, null, success = {
                if (isRefresh) {
                    feedList.clear()
                }
                it?.let { remote ->
                    feedList.addAll(remote)
                    StatisticsCenter.putEvent(StatisticsEvent.SquareFeedRefresh(pageName()))
                }
                adapter.setNewData(feedList)

                adapter.setEnableLoadMore(hasMoreFeeds())
                if (!hasMoreFeeds()) {
                    adapter.loadMoreEnd(true)
                } else {
                    adapter.loadMoreComplete()
                }
                if (isRefresh) {
                    feedItemHelper?.run {
                        afterRefresh(adapter)
                    }
                }
            }, failure = {
                if (isRefresh) {
                    feedList.clear()
                    adapter.setNewData(feedList)
                    feedItemHelper?.run {
                        afterRefresh(adapter)
                    }
                }
                adapter.setEmptyView(R.layout.square_square_feed_empty, requireView().findViewById<RecyclerView>(R.id.square_square_rv))
                requireView().findViewById<SwipeRefreshLayout>(R.id.square_square_srl).isRefreshing = false

                adapter.loadMoreEnd(true)
                adapter.setEnableLoadMore(false)
            }, serverError = { _, _ ->
                apiErrorCount++
                requireView().findViewById<SwipeRefreshLayout>(R.id.square_square_srl).isRefreshing = false

                adapter.loadMoreEnd(true)
                adapter.setEnableLoadMore(false)
            }, complete = {
                requireView().findViewById<SwipeRefreshLayout>(R.id.square_square_srl).isRefreshing = false
                if (apiErrorCount == 3 && !isRefresh) {
                    requireView().findViewById<MultipleStatusLayout>(R.id.square_square_msl).showError({
                        requireView().findViewById<SwipeRefreshLayout>(R.id.square_square_srl).run { isRefreshing = true }
                        startLoadData()
                    })
                } else {
                    requireView().findViewById<MultipleStatusLayout>(R.id.square_square_msl).showContent()
                }
            })

            topicListLiveData.observeWithLoading(this@SquareFragment, null, success = { list ->
                list?.let {
                    // Removing before adding keeps a single topic header at index 1, below the
                    // heart-beat header, however many rounds run.
                    adapter.removeHeaderView(topicListView)
                    adapter.addHeaderView(topicListView, 1)
                    squareTopicAdapter.setNewData(list)
                }
            }, complete = {
                squareVM.loadFeedList()
            }, serverError = { _, _ ->
                apiErrorCount++
            })

            // The heart-beat header is re-added at index 0 on success and on failure, so it is
            // present even when the user list cannot be loaded.
            flippedUserListLiveData.observeWithLoading(this@SquareFragment, null, success = {
                adapter.removeHeaderView(heartBeatView)
                adapter.addHeaderView(heartBeatView, 0)
                it?.run {
                    // A fresh result turns the carousel back on after the header tap turned it
                    // off.
                    stopCarousel = false
                    bindHeartBeat(this)
                }
            }, failure = {
                adapter.removeHeaderView(heartBeatView)
                adapter.addHeaderView(heartBeatView, 0)
            }, serverError = { _, _ ->
                apiErrorCount++
            }, complete = {
                squareVM.loadTopicList()
            })
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.square_square_srl).run {
            // The layout is measured first so the spinner can show before the first layout pass
            // has given it a size.
            this.measure(0, 0)
            isRefreshing = true
        }

        startLoadData()

    }

    /**
     * Each round starts with a zero error count and always begins with the flipped-user list,
     * which the observers above chain onward.
     */
    private fun startLoadData() {
        apiErrorCount = 0
        squareVM.loadFlippedUserList()
    }

    private var stopCarousel = false
    private var carouselIndex = 0
    /**
     * An empty list shows the static card with a fixed prompt; a non-empty one shows the avatar, a
     * message with the user count and starts the carousel.
     */
    private fun bindHeartBeat(list: List<FlippedUserBean>) {
        heartBeatView?.apply {
            val card = findViewById<ImageView>(R.id.square_item_like_iv_card)
            val head = findViewById<RoundImageView>(R.id.square_item_like_riv_head)
            val msg = findViewById<TextView>(R.id.square_item_like_tv_msg)
            if (list.isEmpty()) {
                card.show()
                head.gone()

                msg.text = "确认眼神，撩上对的人"
            } else {
                card.gone()
                head.show()

                msg.text = "有 ${list.size} 人对你心动，去撩一撩~"
                carousel(head, list)
            }
        }
    }

    // Shrinks the avatar, swaps to the next user while small, grows it back and repeats
    private fun carousel(view: ImageView, list: List<FlippedUserBean>) {
        // Cancels a pending timer from an earlier carousel so two loops never drive the same view.
        heatBeatDisposable?.run {
            if (!isDisposed)
                this.dispose()
        }
        view.animation?.run { cancel() }
        view.clearAnimation()
        // Resets any scale left by an animation that kept its end state, so the next cycle starts
        // from full size.
        view.scaleX = 1.0f
        view.scaleY = 1.0f

        if (list.isNotEmpty()) {
            if (list.size > 1) {
                val hideAnimation = ScaleAnimation(1.0f, 0.27272728f, 1.0f, 0.27272728f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                val showAnimation = ScaleAnimation(0.27272728f, 1.0f, 0.27272728f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                hideAnimation.duration = 300
                // fillAfter keeps the avatar shrunk after the hide animation ends, while the next
                // image loads during the 100 ms pause.
                hideAnimation.fillAfter = true
                showAnimation.duration = 300
                showAnimation.fillAfter = true
                hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        if (stopCarousel) {
                            return
                        }
                        // Advances to the next user and wraps, e.g. with 3 users index 2 becomes
                        // 3, which is not below 3, so it goes back to 0.
                        carouselIndex += 1
                        if (carouselIndex >= list.size) {
                            carouselIndex = 0
                        }
                        view.load(list[carouselIndex].avatarUrl)
                        // Only the latest timer is kept, so a new call to this method can dispose
                        // it.
                        heatBeatDisposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                                .compose(SchedulersUtil.applySchedulers())
                                .subscribe({
                                    if (stopCarousel) {
                                        return@subscribe
                                    }
                                    view.startAnimation(showAnimation)
                                }, {

                                })
                    }


                    override fun onAnimationStart(animation: Animation?) {

                    }
                })
                showAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        if (stopCarousel) {
                            return
                        }
                        // One cycle is hide 300 ms, pause 100 ms, show 300 ms, then this 1500 ms
                        // hold before hiding again.
                        heatBeatDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                                .compose(SchedulersUtil.applySchedulers())
                                .subscribe({
                                    if (stopCarousel) {
                                        return@subscribe
                                    }
                                    view.startAnimation(hideAnimation)
                                }, {

                                })
                    }


                    override fun onAnimationStart(animation: Animation?) {

                    }
                })
                // carouselIndex outlives one list, e.g. index 4 from a list of 5 would be out of
                // range for a new list of 2, so it restarts at 0.
                if (carouselIndex >= list.size) {
                    carouselIndex = 0
                }
                view.load(list[carouselIndex].avatarUrl)
                view.startAnimation(hideAnimation)
            } else {
                // A single user is shown without animation; any earlier loop was already stopped
                // above.
                view.load(list[0].avatarUrl)
            }
        }
    }

    override fun pageName(): String {
        // Read from a string resource and sent with every statistics event on this page.
        return mContext.getString(R.string.page_name_main_square)
    }

    private fun checkPermission() {
        // The location guide appears only when coarse location is not granted and GuideTimeUtils
        // says it is due; the show time is recorded right away so it will not repeat on the next
        // check.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (GuideTimeUtils.isShowLocationGuide()) {
                GuideTimeUtils.recordLocationGuideTime()
                // The open button hides the guide and sends the user to the permission settings,
                // while a tap anywhere on the overlay only hides it.
                requireView().findViewById<TextView>(R.id.guide_square_open).click {
                    requireView().findViewById<ConstraintLayout>(R.id.guide_square_parent).gone()
                    GuideTimeUtils.goPermission(mContext)
                }
                requireView().findViewById<ConstraintLayout>(R.id.guide_square_parent).click {
                    requireView().findViewById<ConstraintLayout>(R.id.guide_square_parent).gone()
                }
                requireView().findViewById<ConstraintLayout>(R.id.guide_square_parent).show()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the player's state; onStop and onHiddenChanged stop it, and only onDestroy
        // releases it.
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

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment stops playback; showing it again does not restart it here.
        if (hidden) {
            feedItemHelper?.playerStop()
        }

    }
}
