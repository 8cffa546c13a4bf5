/*
 * Handles a tap on a lone image by giving the callback two one-element lists, one holding that
 * image view and one holding its picture URL, and by passing the same view again as the tapped
 * one.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.widget.ImageView

import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView

class SingleImageClickAction(
        private val picBean: PicBean,
        private val helper: FeedItemHelper,
        private val nineGridView: NineGridView<PicBean>,
        private val singleImage: ImageView
) : () -> Unit {

    override fun invoke() {
        helper.callback.imageClick(mutableListOf(singleImage), mutableListOf(picBean.url), singleImage)
    }
}
