/*
 * Shows a cursor-backed grid in which capture rows become a camera tile and every other row
 * becomes a photo tile with a numbered badge. Tapping a photo tile calls the item callback.
 * Tapping its badge toggles the photo in mSelectedList, up to nine, but only when no video or
 * audio is chosen and the image has a readable size. Each change redraws the grid so each badge
 * shows its 1-based place, and the list goes to the selectedChanged callback. refreshSelected
 * replaces the selection from outside, and setHasOtherMedia sets the media flags.
 */
package com.jaldatix.android.component_square.ui.dynamic.create.adapter

import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.bold
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.RecyclerViewCursorAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.commonlibrary.weidgt.photo.album.utils.PhotoMetadataUtils
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.util.OverrideSizeUtil
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.backgroundDrawable

class PhotoAdapter(val context: Context, cursor: Cursor? = null) :
        RecyclerViewCursorAdapter<RecyclerView.ViewHolder>(cursor) {

    private var cameraClick: (() -> Unit)? = null
    private var itemClick: ((Item) -> Unit)? = null
    private var selectedChanged: ((List<Item>) -> Unit)? = null

    /**
     * Holds the selection in tap order; an item's index here plus one is the number on its badge.
     * This list itself, not a copy, is passed to selectedChanged.
     */
    private val mSelectedList = ArrayList<Item>()

    companion object {
        private const val TYPE_ITEM_CAMERA = 1
        private const val TYPE_ITEM_PHOTO = 2
    }

    /**
     * The view type comes from the row's isCapture flag, so one cursor can mix the camera entry
     * with photos.
     */
    override fun getItemViewType(position: Int, cursor: Cursor?): Int {
        var item = Item.valueOf(cursor)
        return if (item.isCapture) {
            TYPE_ITEM_CAMERA
        } else {
            TYPE_ITEM_PHOTO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM_CAMERA ->
                CameraViewHolder(parent.context.inflate(R.layout.square_item_resource_camera, parent, false))
            else ->
                PhotoViewHolder(parent.context.inflate(R.layout.square_item_resource_photo, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, cursor: Cursor?) {
        when (holder) {
            is CameraViewHolder -> {
                // The camera tile carries no data and only forwards the tap.
                holder.itemView.click {
                    cameraClick?.invoke()
                }
            }
            is PhotoViewHolder -> {
                // The Item is read once here so both click handlers below use this row's values,
                // not the row the cursor moves to later.
                val item = Item.valueOf(cursor)
                holder.itemView.click {
                    cursor?.apply { itemClick?.invoke(item) }
                }
                holder.selected.click {
                    if (hasVideo) {
                        holder.itemView.context.toast("视频与照片无法同时选择")
                    } else if (hasAudio) {
                        holder.itemView.context.toast("录音与照片无法同时选择")
                    } else {
                        setSelect(item)
                    }
                }
                val itemView = holder.itemView
                GlideApp.with(itemView.context)
                        .asBitmap()
                        .load(item!!.uri)
                        .apply(RequestOptions().override(OverrideSizeUtil.OverrideSize()))
                        .into(holder!!.image)

                setCheckStatus(item, holder)
            }
        }
    }

    private fun setCheckStatus(item: Item, holder: PhotoViewHolder) {
        // Example: with three photos selected and this one second, indexOf gives 1 and the badge
        // reads 2 on the selected background. Unselected badges are cleared because recycled views
        // keep the last row's text.
        if (mSelectedList.contains(item)) {
            val checkedNum = mSelectedList.indexOf(item)
            holder.selected.text = (checkedNum + 1).toString()
            holder.selected.backgroundDrawable = holder.selected.context
                    .getDrawable(R.drawable.square_bg_photo_selected)
        } else {
            holder.selected.text = ""
            holder.selected.backgroundDrawable = holder.selected.context
                    .getDrawable(R.drawable.square_bg_photo_normal)
        }
    }

    private fun setSelect(item: Item) {
        // check width and height
        if (item.height == 0 || item.width == 0) {
            var width = item.width
            var height = item.height
            try {
                val opts = BitmapFactory.Options()
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(PhotoMetadataUtils.getPath(item.uri), opts)
                opts.inSampleSize = 1
                opts.inJustDecodeBounds = false
                width = opts.outWidth
                height = opts.outHeight
            } catch (e: Exception) {
            }
            // If either size is still zero, a toast is shown and the selection is left unchanged.
            if (width == 0 || height == 0) {
                ActivityUtils.getTopActivity()
                        .toast("sorry该图片无法选择，更换一张吧~")
                return
            }
        }
        // toggle the item in the selected list
        if (mSelectedList.indexOf(item) == -1) {
            if (mSelectedList.size >= 9) {
                context.toast("最多只能选择9张")
            } else {
                mSelectedList.add(item!!)
                notifyDataSetChanged()
                selectedChanged?.invoke(mSelectedList)
            }
        } else {
            mSelectedList.remove(item)
            notifyDataSetChanged()
            selectedChanged?.invoke(mSelectedList)
        }
    }

    fun refreshSelected(list: List<Item>) {
        mSelectedList.clear()
        mSelectedList.addAll(list)
        // The callback fires here as well, so listeners see a replaced list the same way they see
        // one changed by a tap.
        selectedChanged?.invoke(mSelectedList)
        notifyDataSetChanged()
    }

    /**
     * These flags are read only when a badge is tapped, so a change takes effect on the next tap
     * without a redraw.
     */
    private var hasVideo = false
    private var hasAudio = false
    fun setHasOtherMedia(hasVideo: Boolean, hasAudio: Boolean) {
        this.hasVideo = hasVideo
        this.hasAudio = hasAudio
    }

    fun setCameraClick(cameraClick: (() -> Unit)?) {
        this.cameraClick = cameraClick
    }

    fun setItemClick(itemClick: ((Item) -> Unit)?) {
        this.itemClick = itemClick
    }

    fun setSelectedChanged(selectedChanged: ((List<Item>) -> Unit)?) {
        this.selectedChanged = selectedChanged
    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.square_item_photo_iv)
        val selected: TextView = view.findViewById(R.id.square_item_photo_tv)

        init {
            selected.bold()
        }
    }

    inner class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
