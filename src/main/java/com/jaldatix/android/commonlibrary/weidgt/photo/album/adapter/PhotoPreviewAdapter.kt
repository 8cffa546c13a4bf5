/*
 * Binds plain image URL strings to the preview item layout. Each URL is loaded into a PhotoView,
 * and every tap on the image is forwarded to an optional callback.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.photoview.PhotoView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PhotoPreviewAdapter (data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.comm_fragment_preview_item, data) {

    /**
     * Stays null until setSingleClick is called, and while it is null a tap does nothing.
     */
    private var singleClick: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<PhotoView>(R.id.preview_item_img).apply {
            load(ImageConfig.builder()
                .url(item)
                .noScaleType()
                .build())
            click {
                // The callback is read when the tap happens, not when the view is bound, so a
                // callback set or replaced after binding still takes effect.
                singleClick?.invoke()
            }
        }
    }

    fun setSingleClick(single: (() -> Unit)?) {
        this.singleClick = single
    }




}
