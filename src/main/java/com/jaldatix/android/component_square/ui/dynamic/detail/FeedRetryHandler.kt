/*
 * Retry click action that reloads the feed detail for the activity's feedId, reaching the activity
 * through the error handler.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import android.view.View

internal class FeedRetryHandler(private val handler: FeedLoadErrorHandler) : (View) -> Unit {
    override fun invoke(p1: View) {
        handler.activity.feedDetailViewModel.loadFeedDetail(handler.activity.feedId)
    }
}
