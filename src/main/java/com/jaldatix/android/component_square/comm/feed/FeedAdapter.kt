package com.jaldatix.android.component_square.comm.feed

import com.jaldatix.android.commonlibrary.bean.feed.FeedBean
import com.jaldatix.android.component_square.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedAdapter(list: ArrayList<FeedBean>) :
    BaseQuickAdapter<FeedBean, BaseViewHolder>(R.layout.square_item_square_dynamic, list) {

    private var feedItemHelper: FeedItemHelper? = null


    /**
     * Binding is delegated. Until setFeedItemHelper is called, rows are inflated but left unbound.
     */
    override fun convert(helper: BaseViewHolder, item: FeedBean) {
        feedItemHelper?.bindData(helper.itemView, item)
    }

    /**
     * Stable ids for the square list: a feed's id (a feed still being released has none yet, so
     * its creation time), and a distinct negative id for each header, footer or load-more row.
     */
    override fun getItemId(position: Int): Long {
        val bean = data.getOrNull(position - headerLayoutCount) ?: return -2L - position
        return bean.id ?: bean.createTime ?: -2L - position
    }

    fun setFeedItemHelper(feedItemHelper: FeedItemHelper) {
        this.feedItemHelper = feedItemHelper
    }

}
