/*
 * Tap on a feed's single image, built by bindDataSingleImageClick. Like the grid handler, it
 * prefers BigImageUtils when that asks for big images and otherwise uses the helper's imageBrowse,
 * doing nothing when that is null.
 */
package com.jaldatix.android.component_square.comm.feed

import android.widget.ImageView

import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView
import com.jaldatix.android.component_user.utils.BigImageUtils

class FeedSingleImageClick(val picBean: PicBean, val helper: FeedItemHelper, val nineGridView: NineGridView<PicBean>, val singleImage: ImageView) : (() -> Unit) {
    override fun invoke() {
        // With a single image, the same view is both the tapped view and the one-element view
        // list, paired with its own URL.
        if (BigImageUtils.getInstance().isNeedShowBigImage()) {
            BigImageUtils.getInstance().showImages(singleImage,mutableListOf(singleImage),mutableListOf(picBean.url))
        } else {
            helper.imageBrowse?.show(singleImage, mutableListOf(singleImage), mutableListOf(picBean.url))
        }
    }
}
