/*
 * Shows a refreshable, paged feed of posts for one city whose code arrives as an intent extra. The
 * view model and adapter are resolved from a retained Kodein container. initView wires up back,
 * publish, pull-to-refresh and load-more. initData then reads the city code, builds the
 * FeedItemHelper that handles playback, subscribes to the view model's LiveData and starts the
 * first load. Whether the refresh spinner is showing decides if a result replaces the list or
 * extends it, and the lifecycle callbacks pause, stop and release the player through the helper.
 */
package com.jaldatix.android.component_square.ui.dynamic.city

import android.content.Context
import android.content.Intent
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.global.FeedReleaseGlobal
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.ui.CommActivity
import com.jaldatix.android.commonlibrary.weidgt.datarequest.observeWithLoading
import com.jaldatix.android.commonlibrary.weidgt.imagewatcher.ImageBrowseUtils
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.comm.feed.FeedAdapter
import com.jaldatix.android.component_square.comm.feed.FeedItemHelper
import com.jaldatix.android.component_user.utils.city.CityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.square_activity_feed_city.*
import org.kodein.di.Kodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.instance

/**
 * 同城动态
 */
class CityFeedActivity : CommActivity() {

    companion object {
        /**
         * Both startActivity and initData use this key, so the write and the read stay in step.
         */
        private const val PARAMS_KEY_CITY_CODE = "params_key_city_code"//同城动态城市id

        fun startActivity(context: Context, cityCode: String) {
            val intent = Intent(context, CityFeedActivity::class.java)
            intent.putExtra(PARAMS_KEY_CITY_CODE, cityCode)
            context.startActivity(intent)
        }
    }

    /**
     * retainedKodein keeps this container across configuration changes, so cityFeedVM and adapter
     * outlive a rotation; it extends commKodein and adds cityFeedModule.
     */
    override val kodein: Kodein by retainedKodein {
        extend(commKodein)
        import(cityFeedModule)
    }

    private val cityFeedVM: CityFeedViewModel by instance()
    private val adapter: FeedAdapter by instance()

    /**
     * Stays null until initData reads the intent, and every load is skipped while it is null.
     */
    private var cityCode: String? = null

    /**
     * Created in initData, which runs after initView has wired listeners, so those listeners reach
     * it through ?. calls.
     */
    private var feedItemHelper: FeedItemHelper? = null

    override fun layoutResId(): Int = R.layout.square_activity_feed_city

    override fun initView() {
        iv_back.click {
            finish()
        }
        //发布
        if (FeedReleaseGlobal.hasReleaseCache()) {
            square_feed_city_v_create_redDot.show()
        } else {
            square_feed_city_v_create_redDot.gone()
        }
        square_feed_city_iv_create.click {
            FeedReleaseGlobal.releaseClick(this)
        }
        //列表
        square_feed_city_srl.setOnRefreshListener {
            cityCode?.let {
                // Stops playback before the reload, which clears the items the player may be
                // attached to.
                feedItemHelper?.playerStop()
                cityFeedVM.loadFeedList(it)
            }
        }
        // Load-more only asks for another page when the view model reports there is one.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            if (cityFeedVM.hasMore) {
                cityFeedVM.loadMoreFeedList()
            }
        }, square_feed_city_rv)
        square_feed_city_rv.adapter = adapter
    }

    override fun initData() {
        // finish() only schedules the close, so the rest of initData still runs afterwards.
        intent?.run {
            cityCode = getStringExtra(PARAMS_KEY_CITY_CODE)
            if (cityCode.isNullOrEmpty()) {
                finish()
            }
        }
        cityCode?.let {
            tv_title.text = "${CityUtils.getCityEntityByCode(it)?.regionFullName}的动态"
        }
        //播放帮助类
        feedItemHelper = FeedItemHelper(pageName(), pageId(), this, cityFeedVM, adapter, square_feed_city_rv, false, {
            //显示红点
            square_feed_city_v_create_redDot.show()
        }, {
            //隐藏红点
            square_feed_city_v_create_redDot.gone()
        }, cityCode)
        feedItemHelper?.let {
            adapter.setFeedItemHelper(it)
        }
        //订阅
        cityFeedVM.run {
            feedReportLiveData
                    .observeWithLoading(this@CityFeedActivity, null, {
                        it?.run {
                            //举报成功统计
                            StatisticsCenter.putEvent(StatisticsEvent.ReportEvent(this@CityFeedActivity.pageName(), "$type", "$targetId"))
                        }
                    })
            feedListLiveData
                    .observeWithLoading(this@CityFeedActivity, null, { list ->
                        square_feed_city_msl.showContent()
                        // A showing spinner marks a first load or refresh, so the old items are
                        // cleared before the new page is added. For example, a refresh returning
                        // 10 posts leaves 10, and a following load-more of 10 makes 20.
                        if (square_feed_city_srl.isRefreshing) {
                            this@CityFeedActivity.adapter.setNewData(mutableListOf())
                            //根据刷新之前可见项处理，播放和展开轮播图
                            feedItemHelper?.afterRefresh(this@CityFeedActivity.adapter)
                        }
                        list?.run { this@CityFeedActivity.adapter.addData(this) }
                        if (hasMore) {
                            this@CityFeedActivity.adapter.loadMoreComplete()
                        } else {
                            this@CityFeedActivity.adapter.loadMoreEnd()
                        }
                        // Load-more is disabled once hasMore is false, so the listener stops
                        // firing.
                        this@CityFeedActivity.adapter.setEnableLoadMore(hasMore)
                    }, {
                        square_feed_city_msl.showContent()
                        // The second handler ends load-more with its end view hidden, clears the
                        // list when refreshing and shows the empty layout.
                        this@CityFeedActivity.adapter.loadMoreEnd(true)

                        if (square_feed_city_srl.isRefreshing) {
                            this@CityFeedActivity.adapter.setNewData(mutableListOf())
                            //根据刷新之前可见项处理，播放和展开轮播图
                            feedItemHelper?.afterRefresh(this@CityFeedActivity.adapter)
                        }
                        this@CityFeedActivity.adapter.setEmptyView(R.layout.square_feed_city_empty, square_feed_city_rv)
                    }, complete = {
                square_feed_city_srl.isRefreshing = false
            }, failure = {
                square_feed_city_msl.showError({
                    // Setting the spinner before a retry makes the result take the clearing path
                    // above.
                    square_feed_city_srl.isRefreshing = true
                    loadData()
                })
            })
        }
        //加载数据
        square_feed_city_srl.measure(0, 0)
        // The spinner is set before the first load so that its result takes the replace path and
        // the user sees loading.
        square_feed_city_srl.isRefreshing = true
        loadData()
    }

    private fun loadData() {
        cityCode?.let { cityFeedVM.loadFeedList(it) }
    }

    override fun onBackPressed() {
        // Back is handled first by an open image browser, then by the video player, and closes the
        // activity only when neither takes it.
        if (ImageBrowseUtils.handleBackPressed(this)) {
        } else if (AimyVideoPrePlayer.handleBackPressed(this)) {
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing, stopping and destroying the player follow the activity lifecycle, and only
        // onDestroy releases it.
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
}
