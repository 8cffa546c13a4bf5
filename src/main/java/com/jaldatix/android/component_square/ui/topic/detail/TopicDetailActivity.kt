/*
 * Shows one topic's header (title, image, description) above a paged feed list, with data coming
 * from a view model that loads the topic first and then its feeds. initView wires the back and
 * create buttons, pull-to-refresh and load-more, and installs a header view in the adapter.
 * initData reads the topic id, builds the FeedItemHelper, subscribes to three live data streams
 * and starts the first topic load. Whether the swipe layout is refreshing decides if incoming
 * feeds replace the list or are appended to it, and lifecycle callbacks pause, stop and release
 * the feed player through the helper.
 */
package com.jaldatix.android.component_square.ui.topic.detail

import android.content.Context
import android.content.Intent
import android.view.View
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.dialog.CommDialog
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.comm.feed.FeedAdapter
import com.jaldatix.android.component_square.comm.feed.FeedItemHelper
import com.jaldatix.android.component_square.ui.dynamic.create.DynamicCreateActivity
import kotlinx.android.synthetic.main.square_activity_topic_detail.*
import kotlinx.android.synthetic.main.square_item_topic_detail.view.*
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

class TopicDetailActivity : CommActivity() {
    companion object {
        private const val PARAMS_KEY_TOPIC_ID = "params_key_topic_id"

        /**
         * Passes the topic id as an extra; initData treats 0 as absent.
         */
        fun startActivity(context: Context, topicId: Long) {
            context.startActivity(Intent(context, TopicDetailActivity::class.java).apply {
                putExtra(PARAMS_KEY_TOPIC_ID, topicId)
            })
        }
    }

    /**
     * Retained across configuration changes; the instance() lookups below resolve from this
     * container, which extends commKodein and adds topicDetailModule.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(topicDetailModule)
    }

    //<editor-fold desc="properties">
    internal var topicId = 0L
    /**
     * Stays null until the topic detail loads, so the create button can open the editor with a
     * null topic before then.
     */
    internal var topicBean: TopicBean? = null
    internal val topicDetailVM: TopicDetailViewModel by instance()

    private val adapter: FeedAdapter by instance()
    private var topicView: View? = null
    private var feedItemHelper: FeedItemHelper? = null
    //</editor-fold>

    override fun layoutResId() = R.layout.square_activity_topic_detail

    override fun initView() {
        iv_back.click { finish() }

        // The red dot is set only here, from the release cache state at view creation.
        if (FeedReleaseGlobal.hasReleaseCache()) {
            square_topic_detail_v_create_redDot.show()
        } else {
            square_topic_detail_v_create_redDot.gone()
        }
        // There are three cases. If a release is in progress, only a toast is shown. If there is
        // an unsent cached release, a dialog offers to resume it (cancel) or discard the cache and
        // open the editor (confirm). Otherwise the editor opens directly for this topic.
        square_topic_detail_iv_create.click {
            if (FeedReleaseGlobal.isReleasing) {
                toast("\u4f60\u6709\u52a8\u6001\u6b63\u5728\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u7b49")
            } else if (FeedReleaseGlobal.hasReleaseCache()) {
                CommDialog.builder(this)
                        .setTitleStr("\u52a8\u6001\u53d1\u5e03")
                        .setContentStr("\u4f60\u6709\u672a\u53d1\u9001\u6210\u529f\u7684\u5185\u5bb9\uff0c\u9009\u62e9\u7ee7\u7eed\u53d1\u9001\u6216\u5220\u9664\u540e\u65b0\u53d1\u4e00\u6761\u3002")
                        .setCancelStr("\u7ee7\u7eed\u53d1\u9001")
                        .setCancelClick {
                            FeedReleaseGlobal.release(this)
                        }
                        .setConfirmStr("\u65b0\u53d1\u5e03")
                        .setConfirmClick {
                            FeedReleaseGlobal.clearCache()
                            DynamicCreateActivity.startActivity(this, topicBean)
                        }
                        .build().show()
            } else {
                DynamicCreateActivity.startActivity(this, topicBean)
            }
        }
        // Playback stops before reloading. The layout's refreshing flag stays set until a feed
        // result arrives, and that result checks the flag to clear the list.
        square_topic_detail_srl.setOnRefreshListener {
            feedItemHelper?.playerStop()
            topicDetailVM.loadTopicDetail(topicId)
        }
        // The header is inflated once and kept in topicView so bindTopicDetail can fill it after
        // the topic arrives; setHeaderAndEmpty keeps it shown alongside the empty view.
        topicView = inflate(R.layout.square_item_topic_detail)
        adapter.setHeaderView(topicView)
        adapter.setHeaderAndEmpty(true)
        adapter.setOnLoadMoreListener({
            if (topicDetailVM.hasMore) {
                topicDetailVM.loadMoreFeedList()
            }
        }, square_topic_detail_rv)
        square_topic_detail_rv.adapter = adapter
    }

    override fun initData() {
        intent?.apply {
            // A missing extra yields 0, which ends the screen.
            topicId = getLongExtra(PARAMS_KEY_TOPIC_ID, 0L)
            if (topicId == 0L) {
                finish()
            }
        }

        // Built after topicId is read so the helper receives the real id, then handed to the
        // adapter.
        feedItemHelper = FeedItemHelper(
                pageName(),
                pageId(),
                this,
                topicDetailVM,
                adapter,
                square_topic_detail_rv,
                false,
                {},
                {},
                topicId = topicId
        ).also {
            adapter.setFeedItemHelper(it)
        }
        topicDetailVM.feedReportLiveData.observeWithLoading(this, null, success = {
            it?.run {
                // Each report result is logged with the page name, report type and target id.
                StatisticsCenter.putEvent(StatisticsEvent.ReportEvent(pageName(), type.toString(), targetId.toString()))
            }
        })
        // On success, the content is shown and the feed load starts, so feeds always follow a
        // loaded topic. The error view's retry sets refreshing so the next feed result replaces
        // the list.
        topicDetailVM.topicDetailLiveData.observeWithLoading(this, null, success = {
            square_topic_detail_msl.showContent()
            topicDetailVM.loadFeedList(topicId)
            it?.run {
                topicBean = it
                bindTopicDetail(this, topicView)
            }
        }, failure = {
            square_topic_detail_msl.showError({
                square_topic_detail_srl.isRefreshing = true
                topicDetailVM.loadTopicDetail(topicId)
            })
        })
        topicDetailVM.feedListLiveData.observeWithLoading(this, null, success = {
            if (square_topic_detail_srl.isRefreshing) {
                adapter.setNewData(ArrayList())
                feedItemHelper?.afterRefresh(adapter)
                square_topic_detail_srl.isRefreshing = false
            }
            it?.apply {
                adapter.addData(it)
            }
            if (topicDetailVM.hasMore) {
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreEnd()
            }
            adapter.setEnableLoadMore(topicDetailVM.hasMore)
        }, empty = {
            if (square_topic_detail_srl.isRefreshing) {
                adapter.setNewData(ArrayList())
                feedItemHelper?.afterRefresh(adapter)
            }
            adapter.setEmptyView(R.layout.square_topic_detail_empty, square_topic_detail_rv)
            square_topic_detail_srl.isRefreshing = false
            adapter.loadMoreEnd(true)
        })
        topicDetailVM.loadTopicDetail(topicId)
    }

    private fun bindTopicDetail(topicBean: TopicBean, view: View?) {
        // Does nothing if the header view was not inflated.
        view?.apply {
            square_topic_detail_item_title.text = topicBean.name
            square_topic_detail_item_image.load(topicBean.picUrl)
            square_topic_detail_item_desc.text = topicBean.topicDescribe
        }
    }

    override fun onBackPressed() {
        // The image browser gets the back press first, then the video pre-player; the activity
        // closes only if neither consumes it.
        if (!ImageBrowseUtils.handleBackPressed(this) && !AimyVideoPrePlayer.handleBackPressed(this))
            super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses when the screen leaves the foreground.
        feedItemHelper?.playerPause()
    }

    override fun onStop() {
        super.onStop()
        // Playback stops fully once the screen is no longer visible.
        feedItemHelper?.playerStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the activity is destroyed.
        feedItemHelper?.destroyPlayer()
    }
}
