/*
 * Binds album Item entries to the shared preview item layout. Each entry's path is loaded into the
 * PhotoView through the image loader, with no scale type set. Unlike the URL-based preview
 * adapter, it attaches no click handling.
 */
package com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter

import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.R
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.view.photoview.PhotoView
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AlbumPreviewAdapter (data: List<Item>?) : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.comm_fragment_preview_item, data) {
    override fun convert(helper: BaseViewHolder, item: Item) {
        // The layout must contain a PhotoView with id preview_item_img, or getView cannot return a
        // PhotoView here.
        helper.getView<PhotoView>(R.id.preview_item_img).load(
            ImageConfig.builder()
                .url(item.path)
                .noScaleType()
                .build()
        )
    }


}
