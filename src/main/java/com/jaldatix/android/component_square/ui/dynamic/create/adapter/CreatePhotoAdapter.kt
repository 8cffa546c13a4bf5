/*
 * Shows the photos picked for a new post in a RecyclerView, loading each through Glide at the size
 * OverrideSizeUtil gives. While binding, it records which ImageView sits at each position. A photo
 * tap can then hand the caller the tapped view, the views of all bound positions in order, and the
 * file path of every item. A delete tap only reports the position and the current list through
 * deleteClick; the shown list changes only when setItemList is called.
 */
package com.jaldatix.android.component_square.ui.dynamic.create.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.util.OverrideSizeUtil
import com.bumptech.glide.request.RequestOptions

class CreatePhotoAdapter(private var itemList: List<Item>? = null) : RecyclerView.Adapter<CreatePhotoAdapter.ViewHolder>() {
    var deleteClick: ((position: Int, photos: List<Item>?) -> Unit)? = null
    var imageClick: ((preloadIv: ImageView, preloadIvList: List<ImageView>, pathList: List<String>) -> Unit)? = null

    //position和ImageView的对应map
    private val imageViewMap = linkedMapOf<Int, ImageView>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(parent.context.inflate(R.layout.square_item_dynamic_create_photo, parent, false))

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int = itemList?.size ?: 0

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = itemList?.get(position)
        imageViewMap[position] = viewHolder.image

        item?.let {
            // Absolute URIs are passed to Glide as Uri objects; any other URI is passed as its
            // string form.
            if (it.uri.isAbsolute) {
                GlideApp.with(viewHolder.itemView.context)
                        .asBitmap()
                        .load(it.uri)
                        .apply(RequestOptions().override(OverrideSizeUtil.OverrideSize()))
                        .into(viewHolder.image)
            } else {
                GlideApp.with(viewHolder.itemView.context)
                        .asBitmap()
                        .load(it.uri.toString())
                        .apply(RequestOptions().override(OverrideSizeUtil.OverrideSize()))
                        .into(viewHolder.image)
            }
        }

        viewHolder.itemView.click {
            val imageViewList = mutableListOf<ImageView>()
            val size = itemList?.size ?: 0
            // Walking positions 0 to size-1 keeps the views in item order. Positions not yet bound
            // are skipped, so this list can be shorter than the path list.
            for (i in 0 until size) {
                imageViewMap[i]?.let {
                    imageViewList.add(it)
                }
            }
            imageClick?.invoke(viewHolder.image, imageViewList, getPathList())
        }
        viewHolder.delete.click {
            imageViewMap.remove(position)
            deleteClick?.invoke(position, itemList)
        }
    }

    fun setItemList(list: List<Item>) {
        this.itemList = list
        // The map is cleared because old positions no longer match the new list; the full refresh
        // rebinds the items and refills it.
        imageViewMap.clear()
        notifyDataSetChanged()
    }

    private fun getPathList(): List<String> {
        val pathList = mutableListOf<String>()
        itemList?.forEach {
            pathList.add(PhotoMetadataUtils.getPath(it.contentUri))
        }
        return pathList
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.square_item_create_photo_iv)
        val delete = view.findViewById<View>(R.id.square_item_create_photo_v_delete)
    }

}
