/*
 * Shows a list of local photo folders, each row with a cover image, the folder name with its file
 * count, a marker on the chosen row and a second marker when the folder has selected photos. The
 * list comes from the constructor or setData. Tapping a row stores its position as selectedIndex,
 * redraws every row and passes that folder's album to the callback from setItemClick.
 * selectedAlbum reads the album at selectedIndex back out, so callers can get the current choice
 * without tracking it themselves.
 */
package com.jaldatix.android.component_square.ui.dynamic.create.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.LocalFolderBean
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.util.OverrideSizeUtil
import com.bumptech.glide.request.RequestOptions

class FolderAdapter(folderList: List<LocalFolderBean>? = null) :
        RecyclerView.Adapter<FolderAdapter.ViewHolder>() {

    private var folderList: List<LocalFolderBean>? = folderList

    /**
     * Position of the chosen row, starting at 0 so the first folder is marked before any tap.
     * setData does not reset it, so if a new list is shorter, getOrNull makes selectedAlbum null.
     */
    private var selectedIndex = 0
    val selectedAlbum: Album?
        get() = folderList?.getOrNull(selectedIndex)?.album

    private var itemClick: ((Album) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context.inflate(R.layout.square_item_resource_folder, parent, false))
    }

    override fun getItemCount(): Int {
        return folderList?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Clears the listener from an earlier binding of this recycled view, because it is set
        // again below only when the position has data.
        viewHolder.itemView.setOnClickListener(null)
        if (folderList?.size ?: 0 > position) {
            folderList?.get(position)?.apply {
                val itemView = viewHolder.itemView
                GlideApp.with(itemView.context)
                        .asBitmap()
                        .load(cover)
                        .apply(RequestOptions().override(OverrideSizeUtil.OverrideSize()))
                        .into(viewHolder.cover)
                itemView.click {
                    // A full redraw moves the marker from the old row to the new one; the rebind
                    // runs on a later layout pass, so it sees the selectedIndex set next.
                    notifyDataSetChanged()
                    selectedIndex = position
                    itemClick?.invoke(album)
                }
                viewHolder.selected.gone()
                if (position == selectedIndex) {
                    viewHolder.selected.show()
                }
                viewHolder.name.text = "${folderName} ($fileCount) "

                // Both markers are hidden first because recycled views keep the state of earlier
                // rows; this one shows only when selectedNum is above 0.
                viewHolder.imgSelected.gone()
                if (selectedNum > 0) {
                    viewHolder.imgSelected.show()
                }
            }
        }
    }

    fun setData(folderList: List<LocalFolderBean>) {
        this.folderList = folderList
        notifyDataSetChanged()
    }

    fun setItemClick(itemClick: ((Album) -> Unit)?) {
        this.itemClick = itemClick
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.square_item_folder_iv)
        val name: TextView = view.findViewById(R.id.square_item_folder_tv)
        val selected: ImageView = view.findViewById(R.id.square_item_folder_iv_selected)
        val imgSelected: ImageView = view.findViewById(R.id.square_item_folder_iv_select_img)
    }
}
