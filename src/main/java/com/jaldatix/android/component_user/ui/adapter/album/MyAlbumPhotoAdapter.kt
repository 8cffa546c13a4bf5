/*
 * Binds album photo tiles that switch between a viewing mode and a deleting mode. convert picks
 * each tile's state from the item and mType. setItemType changes mType and rebinds every tile, and
 * setItemClick stores the callbacks that the tiles fire.
 */
package com.jaldatix.android.component_user.ui.adapter.album

import android.view.View
import android.widget.ImageView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.bean.album.MyAlbumBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.component_user.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyAlbumPhotoAdapter(data: MutableList<MyAlbumBean>?)
    :BaseQuickAdapter<MyAlbumBean,BaseViewHolder>(R.layout.user_item_my_album,data){
    private var addPhotoClick:(()->Unit)? = null
    private var deletePhotoClick:((photoId:Int,pos:Int)->Unit)? = null
    private var photoClick:((pos:Int)->Unit)? = null
    private var mType = 0//0：展示模式，1：删除模式

    override fun convert(helper: BaseViewHolder, item: MyAlbumBean) {
        helper.addOnClickListener(R.id.item_album_files_image)
        val photo = helper.getView<ImageView>(R.id.item_album_files_image)
        val deleteImg = helper.getView<ImageView>(R.id.item_album_files_image_delete)
        // Only position 0 with id -1 becomes the add tile; an id of -1 at any other position is
        // shown as an ordinary photo.
        if (helper.adapterPosition == 0&&item.id == -1){
            deleteImg.visibility = View.GONE
            photo.setImageResource(R.drawable.ic_myalbum_add)
            photo.click {
                // Taps on the add tile are ignored while in delete mode.
                if (addPhotoClick!=null&&mType==0){
                    addPhotoClick?.invoke()
                }
            }
        }else{
            if (mType == 0){
                deleteImg.visibility = View.GONE
                photo.click {
                    // The position is read when the tap happens rather than at bind time, so it
                    // reflects later insertions or removals.
                    photoClick?.invoke(helper.adapterPosition)
                }
            }else{
                deleteImg.visibility = View.VISIBLE
                deleteImg.click {
                    deletePhotoClick?.invoke(item.id,helper.adapterPosition)
                }
            }
            photo.load(item.url)
        }
    }

    /**
     * Any value other than 0 behaves as delete mode, because convert only tests for 0.
     */
    fun setItemType(type:Int){
        mType = type
        notifyDataSetChanged()
    }

    /**
     * Each call replaces all three callbacks; an argument left out becomes null, and taps that
     * would use it then do nothing.
     */
    fun setItemClick(addPhoto:(()->Unit)? = null, deletePhoto:((photoId:Int,pos:Int)->Unit)? = null, photo:((pos:Int)->Unit)? = null){
        addPhotoClick = addPhoto
        deletePhotoClick = deletePhoto
        photoClick = photo
    }

}
