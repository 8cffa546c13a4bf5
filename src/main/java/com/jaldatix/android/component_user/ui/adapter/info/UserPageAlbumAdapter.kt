/*
 * Displays album images loaded from strings, where a null entry stands for an add-photo tile.
 */
package com.jaldatix.android.component_user.ui.adapter.info

import android.widget.ImageView

import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UserPageAlbumAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>
(R.layout.user_item_personal_page_album, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {

        val image = helper.getView<ImageView>(R.id.personal_page_album_item_image)

        // 空项显示添加按钮
        if (item == null) {
            // A null entry gets the add icon instead of a loaded image; for example, a list ending
            // in null shows its photos followed by the add tile.
            image.setImageResource(R.drawable.ic_myalbum_add)
        } else {
            image.load(item)
        }
    }
}
