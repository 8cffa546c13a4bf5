/*
 * Callback that accepts a FeedBean and ignores it, returning Unit for any input.
 */
package com.jaldatix.android.component_user.ui.activity.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean

internal object FeedBeanNoOp : Function1<FeedBean, Unit> {

    override fun invoke(feedBean: FeedBean) = Unit
}
