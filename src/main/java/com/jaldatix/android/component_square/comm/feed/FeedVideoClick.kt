/*
 * Click action for a feed video: invoking it starts preview playback through AimyVideoPrePlayer,
 * passing the helper's activity, its shared video player helper and the single image view as the
 * anchor.
 */
package com.jaldatix.android.component_square.comm.feed

import android.app.Activity

import com.jaldatix.android.commonlibrary.bean.comm.VideoBean
import com.jaldatix.android.commonlibrary.weidgt.videopreplay.AimyVideoPrePlayer
import android.widget.ImageView

class FeedVideoClick(val bean: VideoBean, val helper: FeedItemHelper, val singleImage: ImageView, val videoTag: ImageView) : (() -> Unit) {
    override fun invoke() {
        // The cast throws if helper.activity is not an Activity. Playback anchors on singleImage
        // with the video URL.
        AimyVideoPrePlayer.play(helper.activity as Activity, helper.videoPlayerHelper, singleImage, bean.url, helper.activity.mStatusBarHeight)
    }
}
