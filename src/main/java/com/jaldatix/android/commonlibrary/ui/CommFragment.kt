/*
 * Base fragment that builds its own dependency scope. It passes loading requests to a hosting
 * CommActivity. It also reports a start event on create and a stop event on destroy, carrying the
 * milliseconds it was visible, counted from both pager visibility and show/hide changes.
 */
package com.jaldatix.android.commonlibrary.ui

import android.os.Bundle
import com.jaldatix.android.baselibrary.base.BaseFragment
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsCenter
import com.jaldatix.android.commonlibrary.integration.statisticslog.StatisticsPageUtil
import com.jaldatix.android.commonlibrary.integration.statisticslog.event.StatisticsEvent
import com.jaldatix.android.commonlibrary.weidgt.datarequest.LoadingControl
import org.kodein.di.Kodein
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

abstract class CommFragment : BaseFragment(), LoadingControl {

    /**
     * Same pattern as the activity scope, binding this fragment under the CommFragment type.
     */
    protected val commKodein: LazyKodein = Kodein.lazy {
        extend(parentKodein)
        bind<CommFragment>() with instance(this@CommFragment)
    }

    override fun showLoading() {
        // Works only when the host is a CommActivity; with any other host, or none, the call does
        // nothing.
        if (activity is CommActivity) (activity as CommActivity).showLoading()
    }

    override fun hideLoading() {
        if (activity is CommActivity) (activity as CommActivity).hideLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stop event in onDestroy uses the same null check, so events are sent in pairs or not
        // at all.
        if (pageId() != null) StatisticsCenter.putEvent(StatisticsEvent.StartPageEvent(pageName(), pageName(), pageId()))

    }

    /**
     * 0 means no visible period is open; totalTime is the sum in milliseconds.
     */
    private var visibleTime = 0L

    private var totalTime = 0L

    /**
     * Pager visibility and show/hide both feed the same timer. A switch to not-visible adds the
     * time since the last switch to visible, once; with no visible period open it adds nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            visibleTime = System.currentTimeMillis()
        } else {
            if (visibleTime != 0L) totalTime += System.currentTimeMillis() - visibleTime
            visibleTime = 0L
        }
    }

    /**
     * Same rules as setUserVisibleHint, with hidden inverted: shown at t=1000 and hidden at t=4000
     * adds 3000.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            visibleTime = System.currentTimeMillis()
        } else {
            if (visibleTime != 0L) totalTime += System.currentTimeMillis() - visibleTime
            visibleTime = 0L
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //统计普通页面
        if (pageId() != null) StatisticsCenter.putEvent(StatisticsEvent.StopPageEvent(pageName(), pageName(), pageId(), totalTime.toString()))
    }

    //页面名称
    open fun pageName() = "未知页面"

    //页面id
    open fun pageId() = StatisticsPageUtil.getPageIdByName(pageName())
}
