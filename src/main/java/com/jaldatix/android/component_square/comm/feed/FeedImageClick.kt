/*
 * Listener for taps on a feed's nine-grid images, created by bindDataImageClick with PicBean as T.
 * The viewer receives the tapped view, the grid's image views and a URL list the helper builds
 * from picList, so views and URLs are paired by position.
 */
package com.jaldatix.android.component_square.comm.feed

import android.content.Context
import android.widget.ImageView

import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.view.ninegridview.ItemClickListener
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridView
import com.jaldatix.android.component_user.utils.BigImageUtils

class FeedImageClick<T>(val picList: List<PicBean>, val helper: FeedItemHelper, val nineGridView: NineGridView<T>, val singleImage: ImageView) : ItemClickListener<PicBean> {
    override fun onItemClick(context: Context?, imageView: ImageView, index: Int, imageList: MutableList<PicBean>) {
        // BigImageUtils takes precedence. Otherwise imageBrowse shows the tapped view, the grid's
        // image views and URLs built from picList; nothing opens while imageBrowse is null.
        if (BigImageUtils.getInstance().isNeedShowBigImage()) {
          BigImageUtils.getInstance().showImages(imageView,nineGridView.imageList,helper.getUrlListFromPicList(picList))
        } else {
            helper.imageBrowse?.show(imageView, nineGridView.imageList, helper.getUrlListFromPicList(picList))
        }
    }
}
