/*
 * Passes the video bean and the single image view to the item callback when invoked as a click
 * handler.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.widget.ImageView

import com.jaldatix.android.commonlibrary.bean.comm.VideoBean

class VideoClickAction(private val bean: VideoBean, private val helper: FeedItemHelper, private val singleImage: ImageView, private val videoTag: ImageView) :
        () -> Unit {
    override fun invoke() {
        helper.callback.videoClick(bean, singleImage)
    }
}
