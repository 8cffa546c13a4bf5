/*
 * Binds image URL strings into a photo grid. In mode 0 the last entry becomes an add slot whose
 * icon fires the add callback, and every other entry loads its image and shows a delete button.
 * Callbacks are stored by setItemClick and read only at click time, so they can be set after the
 * adapter is built.
 */
package com.jaldatix.android.component_user.ui.adapter.setting

import android.view.View
import android.widget.ImageView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SuggestionAdapter(
        data: List<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.user_item_suggenstion_album,
        data
) {


    /**
     * With 0 the last position becomes the add slot; any other value binds the last entry like a
     * normal image.
     */
    var mType = 0
    private var addPhotoClick: (() -> Unit)? = null
    private var deletePhotoClick: ((position: Int, t: String) -> Unit)? = null
    private var photoClick: ((position: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: String) {
        val image = helper.getView<ImageView>(R.id.item_album_files_image)
        val deleteImg = helper.getView<ImageView>(R.id.item_album_files_image_delete)
        // Example: with four strings and mType 0, position 3 is the add slot and positions 0 to 2
        // load images.
        if (helper.adapterPosition == data.size - 1 && mType == 0) {
            helper.itemView.gone()
            deleteImg.visibility = View.GONE
            image.setImageResource(R.drawable.ic_myalbum_add)
            image.click {
                addPhotoClick?.invoke()
            }
        } else {
            helper.itemView.show()
            deleteImg.visibility = View.VISIBLE
            deleteImg.click {
                // adapterPosition is read when the tap happens, not at bind time, so the index
                // passed on reflects the row's current place.
                deletePhotoClick?.invoke(helper.adapterPosition, item)
            }
            image.click {
            }
            image.load(item)
        }
        // The ninth position is always hidden
        if (helper.adapterPosition == 8) {
            helper.itemView.gone()
        } else {
            helper.itemView.show()
        }

    }

    fun setItemClick(
            addPhoto: (() -> Unit)? = null,
            deletePhoto: ((position: Int, t: String) -> Unit)? = null,
            photo: ((position: Int) -> Unit)? = null
    ) {
        addPhotoClick = addPhoto
        deletePhotoClick = deletePhoto
        photoClick = photo
    }

}
