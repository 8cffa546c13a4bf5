/*
 * Handles a failed feed load by switching the detail status layout to its error state. The retry
 * action is a FeedRetryHandler, which reaches the activity through this handler.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import com.jaldatix.android.commonlibrary.view.MultipleStatusLayout
import com.jaldatix.android.component_square.R

internal class FeedLoadErrorHandler(val activity: FeedDetailActivity) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        activity.findViewById<MultipleStatusLayout>(R.id.square_dynamic_detail_msl).showError(FeedRetryHandler(this))
    }
}
