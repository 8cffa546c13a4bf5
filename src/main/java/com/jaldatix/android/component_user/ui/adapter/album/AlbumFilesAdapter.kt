/*
 * Shows media items in a grid whose first cell is always a padded camera icon, while every other
 * cell loads its file path as a thumbnail whose size is fixed once at construction.
 */
package com.jaldatix.android.component_user.ui.adapter.album

import android.content.Context
import android.widget.ImageView
import com.jaldatix.android.baselibrary.imageloader.ImageConfig
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.jaldatix.android.component_user.ui.bean.MediaBean
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AlbumFilesAdapter(context: Context,dataList: MutableList<MediaBean>?) : BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.user_item_album_files, dataList) {
    private val TWO = 2
    private val THREE = 3
    private val size: Float
    private val padding = SizeUtils.dp2px(25f)

    init {
        val density = context.resources.displayMetrics.density
        val scale: Float
        if (density <= TWO) {//低分
            scale = 0.7f
        } else if (density == THREE.toFloat()) {//中分
            scale = 0.6f
        } else {//高分
            scale = 0.5f
        }
        // Only density exactly 3 gets 0.6, so 2.75 or 3.5 takes 0.5. At 1080px wide and density 3
        // the size is (1080 - 30) / 4 * 0.6 = 157.5, loaded as 157px.
        size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10f))/4f * scale
    }
    override fun convert(helper: BaseViewHolder, item: MediaBean) {
        val image = helper.getView<ImageView>(R.id.item_album_files_image)
        // Position alone picks the camera cell, so the first data item is never drawn as a photo.
        if(helper.adapterPosition == 0){
            image.setImageResource(R.drawable.ic_camera)
            image.setPadding(padding,padding,padding,padding)
        }else{
            // A recycled view may have been the camera cell, so its padding is cleared.
            image.setPadding(0,0,0,0)
            item.filePath?.let {
                image.load(ImageConfig.builder()
                        .url(it)
                        .useCrossFade(false)
                        .override(size.toInt(), size.toInt())
                        .build())
            }
        }


    }

}
