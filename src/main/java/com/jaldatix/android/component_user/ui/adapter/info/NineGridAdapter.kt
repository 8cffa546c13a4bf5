/*
 * Loads each PicBean of a nine-grid picture view by url into its ImageView as a fixed square. The
 * default size is 74 dp converted to pixels.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.content.Context
import android.widget.ImageView
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridViewAdapter
import com.blankj.utilcode.util.SizeUtils

class NineGridAdapter(private val imageSize: Int=SizeUtils.dp2px(74f)) : NineGridViewAdapter<PicBean>() {

    override fun onDisplayImage(context: Context?, imageView: ImageView?, t: PicBean?) {
        if (t == null) return
        // A null item returns early, and a null view skips the load through the safe call.
        // Cross-fade is turned off.
        imageView?.load(ImageConfig.builder()
                .url(t.url)
                .override(imageSize,imageSize)
                .useCrossFade(false)
                .build())
    }

}
