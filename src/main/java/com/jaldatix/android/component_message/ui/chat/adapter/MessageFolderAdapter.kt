/*
 * Lists local media folders as rows, each with a cover, a "name (count)" label and a selection
 * mark. The constructor list, or a later setData list, feeds onBindViewHolder. A row tap stores
 * its position in selectedIndex, requests a full redraw so only that row shows the mark, and
 * passes the folder's Album to the callback set through setItemClick. selectedAlbum reads the same
 * index, so callers can fetch the current choice at any time. Cover images are loaded at one
 * square size, worked out once from the screen.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Album
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.LocalFolderBean
import com.jaldatix.android.component_message.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions

/**
 * Function:资源目录adapter
 */
class MessageFolderAdapter(folderList: List<LocalFolderBean>? = null) : RecyclerView.Adapter<MessageFolderAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.context.inflate(R.layout.message_item_resource_folder, parent, false))
    }

    override fun getItemCount(): Int {
        return folderList?.size?:0
    }

    /**
     * Density thresholds for choosing the cover scale in init.
     */
    private val TWO = 2

    private val THREE = 3

    /**
     * Pixel edge of the square cover request; fixed after init.
     */
    private val size: Float

    private var folderList: List<LocalFolderBean>? = null

    /**
     * Starts at 0, so the first folder is shown as selected before any tap.
     */
    private var selectedIndex = 0

    init {
        this.folderList = folderList
        var sizePercent = 0.5f
        // Density 2 or below uses 0.7 and exactly 3 uses 0.6; anything else, such as 2.5 or 4,
        // keeps 0.5. Example: width 1080, density 3, dp2px(10f)=30 gives (1080-30)/4*0.6 = 157.5,
        // requested as 157.
        if (ScreenUtils.getScreenDensity() <= TWO) {
            sizePercent = 0.7f
        } else if (ScreenUtils.getScreenDensity() == THREE.toFloat()) {
            sizePercent = 0.6f
        }
        size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10f)) / 4f * sizePercent
    }

    private var itemClick: ((Album)->Unit)?=null

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Holders are recycled, so the old listener is dropped first; a position beyond the list
        // then ends up with no click handler.
        viewHolder.itemView.setOnClickListener(null)
        if (folderList?.size ?: 0 > position) {
            folderList?.get(position)?.let { bean ->
                GlideApp.with(viewHolder.itemView.context)
                    .asBitmap()
                    .load(bean.cover)
                    .apply(RequestOptions().override(size.toInt()))
                    .into(viewHolder.cover)


                viewHolder.itemView.click {
                    // The redraw is only requested here and runs on a later layout pass, by which
                    // time selectedIndex already holds the tapped position.
                    notifyDataSetChanged()
                    selectedIndex = position
                    val album = bean.album
                    itemClick?.invoke(album)
                }

                // Hidden first so a recycled holder never keeps a mark from another row.
                viewHolder.selected.gone()
                if (position == selectedIndex) {
                    viewHolder.selected.show()
                }
                // Example: "Camera" with 12 files reads "Camera (12) ", including the trailing
                // space.
                viewHolder.name.text = "${bean.folderName} (${bean.fileCount}) "
            }
        }


    }

    /**
     * Null when there is no list or selectedIndex is past its end.
     */
    val selectedAlbum get() = folderList?.getOrNull(selectedIndex)?.album

    /**
     * selectedIndex is kept, so after a swap it may point at another folder or past the end.
     */
    fun setData(folderList: List<LocalFolderBean>) {
        this.folderList = folderList
        notifyDataSetChanged()
    }

    /**
     * Passing null clears the callback, so later taps only move the selection.
     */
    fun setItemClick(itemClick: ((Album)->Unit)?) {
        this.itemClick = itemClick
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup throws if the id is missing from the row layout.
         */
        val cover: ImageView = view.findViewById<ImageView>(R.id.square_item_folder_iv)!!
        val name: TextView = view.findViewById<TextView>(R.id.square_item_folder_tv)!!
        val selected: ImageView = view.findViewById<ImageView>(R.id.square_item_folder_iv_selected)!!
    }
}
