/*
 * Gives a nine-grid view its image-loading step by loading each PicBean URL into its cell at a
 * fixed square size.
 */
package com.jaldatix.android.component_square.util

import android.content.Context
import android.widget.ImageView

import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.bean.comm.PicBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.ninegridview.NineGridViewAdapter
import com.blankj.utilcode.util.SizeUtils

/**
 * imageSize defaults to 74dp converted to pixels and is used for both width and height.
 */
class NineGridAdapter(private val imageSize: Int = SizeUtils.dp2px(74f)) : NineGridViewAdapter<PicBean>() {
    override fun onDisplayImage(context: Context?, imageView: ImageView?, t: PicBean?) {
        // If the item, its URL or the ImageView is null, the cell is left as it is.
        t?.url?.apply {
            imageView?.load(
                ImageConfig.builder()
                    .url(this)
                    .override(imageSize, imageSize)
                    .useCrossFade(false)
                    .build()
            )
        }
    }
}
