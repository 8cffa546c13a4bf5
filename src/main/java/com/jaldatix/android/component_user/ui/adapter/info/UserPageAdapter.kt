/*
 * Lists feed items in one layout and passes each row's view and item to a FeedItemHelper, which
 * does the actual binding.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UserPageAdapter(list: ArrayList<FeedBean>) :
    BaseQuickAdapter<FeedBean, BaseViewHolder>(R.layout.user_item_square_dynamic, list) {

  private var feedItemHelper: FeedItemHelper? = null

  override fun convert(helper: BaseViewHolder, item: FeedBean) {

    // Rows bound before setFeedItemHelper is called stay unfilled, because a null helper skips
    // binding.
    feedItemHelper?.bindData(helper.itemView, item)

  }

  public fun setFeedItemHelper(feedItemHelper: FeedItemHelper) {
    this.feedItemHelper = feedItemHelper
  }

}
