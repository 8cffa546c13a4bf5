/*
 * Forwards a tap on any grid image to the item callback, passing all of the grid's image views,
 * the URLs of the item's pictures and the tapped view.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.content.Context
import android.widget.ImageView

import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.view.ninegridview.ItemClickListener
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView

class NineGridItemClickListener<T>(
        private val pics: MutableList<PicBean>,
        private val helper: FeedItemHelper,
        private val nineGridView: NineGridView<PicBean>, private val singleImage: ImageView) : ItemClickListener<PicBean> {
    override fun onItemClick(context: Context?, imageView: ImageView, index: Int, list: MutableList<PicBean>) {
        // The URLs come from the pics given at construction rather than from the list argument,
        // and the index is not forwarded, so the callback can tell which image was tapped only
        // from the view passed to it.
        helper.callback.imageClick(nineGridView.imageList, helper.getUrlListFromPicList(pics), imageView)
    }


}
