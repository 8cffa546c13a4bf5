/*
 * Feeds a cursor of media rows into a grid, turning rows whose Item is a capture entry into camera
 * cells and all others into photo thumbnails. Selection lives in mSelectedList in tap order:
 * tapping a photo's badge toggles it through setSelect, which enforces maxSelectSize, redraws the
 * list and reports it to selectedChanged. Callbacks fire only after their setters run, and
 * refreshSelected lets a caller replace the selection wholesale.
 */
package com.jaldatix.android.component_user.ui.adapter.album

import android.content.Context
import android.database.Cursor
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.bold
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.RecyclerViewCursorAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.component_user.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.backgroundDrawable

class AlbumPhotoAdapter(val context: Context, val type: Int = 0, cursor: Cursor? = null) : RecyclerViewCursorAdapter<RecyclerView.ViewHolder>(cursor) {

    companion object {
        private const val TYPE_ITEM_CAMERA = 1
        private const val TYPE_ITEM_PHOTO = 2
    }

    private val TWO = 2
    private val THREE = 3
    /**
     * Thumbnail edge in pixels, fixed at construction. Only density exactly 3 gets 0.6, and
     * densities such as 2.75 or 3.5 take 0.5.
     */
    private val size: Float
    private var cameraClick: (() -> Unit)? = null
    private var itemClick: ((Item) -> Unit)? = null
    private var maxSelect: (() -> Unit)? = null
    private var selectedChanged: ((ArrayList<Item>) -> Unit)? = null
    /**
     * Holds selected items in the order chosen; each badge shows its index plus one.
     */
    private val mSelectedList = ArrayList<Item>()
    /**
     * The cap is checked only when adding by tap, so refreshSelected can load more than this many.
     */
    var maxSelectSize = 9

    init {
        val density = ScreenUtils.getScreenDensity()
        val scale: Float
        if (density <= TWO) {//低分
            scale = 0.7f
        } else if (density == THREE.toFloat()) {//中分
            scale = 0.6f
        } else {//高分
            scale = 0.5f
        }
        size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10f)) / 4f * scale
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter the selection
     * without a redraw.
     */
    fun getSelectedList(): ArrayList<Item> {
        return mSelectedList
    }

    fun setItemClick(itemClick: ((Item) -> Unit)?, cameraClick: (() -> Unit)?) {
        this.itemClick = itemClick
        this.cameraClick = cameraClick
    }

    fun setSelectedChanged(selectedChanged: ((ArrayList<Item>) -> Unit)?) {
        this.selectedChanged = selectedChanged
    }

    fun setMaxSelect(maxSelect: (() -> Unit)? = null) {
        this.maxSelect = maxSelect
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ITEM_CAMERA -> {
                val view = parent.context.inflate(R.layout.user_item_album_camera, parent, false)
                return CameraViewHolder(view)
            }
            else -> {
                val view = parent.context.inflate(R.layout.user_item_album_files, parent, false)
                return PhotoViewHolder(view)
            }
        }

    }

    inner class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_album_files_image)
        val selected: TextView = view.findViewById(R.id.user_item_photo_tv)

        init {
            selected.bold()
        }
    }

    /**
     * Membership and order rely on Item equality. The third item chosen shows 3 on the selected
     * background; unselected items show empty text on the normal background.
     */
    private fun setCheckStatus(item: Item, holder: PhotoViewHolder) {
        if (mSelectedList.contains(item)) {
            val checkedNum = mSelectedList.indexOf(item)
            holder.selected.text = (checkedNum + 1).toString()
            holder.selected.backgroundDrawable = holder.selected.context.getDrawable(R.drawable.comm_bg_photo_selected)
        } else {
            holder.selected.text = ""
            holder.selected.backgroundDrawable = holder.selected.context.getDrawable(R.drawable.comm_bg_photo_normal)
        }
    }

    /**
     * Adding when the list already holds maxSelectSize items changes nothing and only calls
     * maxSelect. Every change redraws all rows because removing one item shifts the numbers of
     * later picks; removing the first of three turns 2 and 3 into 1 and 2.
     */
    private fun setSelect(item: Item) {
        if (mSelectedList.indexOf(item) == -1) {
            if (mSelectedList.size >= maxSelectSize) {
                maxSelect?.invoke()
            } else {
                mSelectedList.add(item)
                notifyDataSetChanged()
                // The listener receives the live list, so it also sees later changes.
                selectedChanged?.invoke(mSelectedList)
            }
        } else {
            mSelectedList.remove(item)
            notifyDataSetChanged()
            selectedChanged?.invoke(mSelectedList)
        }
    }

    /**
     * Replaces the selection in the order of list without calling selectedChanged.
     */
    fun refreshSelected(list: List<Item>) {
        mSelectedList.clear()
        mSelectedList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Each row's Item is built from the cursor to choose the cell type, so camera cells come from
     * the data rather than from position.
     */
    override fun getItemViewType(position: Int, cursor: Cursor?): Int {
        val item = Item.valueOf(cursor)
        return if (item.isCapture) {
            TYPE_ITEM_CAMERA
        } else {
            TYPE_ITEM_PHOTO
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, cursor: Cursor?) {
        if (holder is CameraViewHolder) {
            holder.itemView.click {
                cameraClick?.invoke()
            }
        } else if (holder is PhotoViewHolder) {
            val item = Item.valueOf(cursor)
            // With type 1 the badge is shown; otherwise it is hidden but still gets its click
            // listener.
            if (type == 1) {
                holder.selected.visibility = View.VISIBLE
            } else {
                holder.selected.visibility = View.GONE
            }
            holder.selected.click {
                setSelect(item)
            }
            holder.itemView.click {
                // The cursor is captured at bind time; when it was null, the tap does nothing.
                if (cursor != null) {
                    itemClick?.invoke(item)
                }
            }

            GlideApp.with(holder.itemView.context).asBitmap()
                    .load(item.uri)
                    .apply(RequestOptions().override(size.toInt()))
                    .into(holder.image)
            setCheckStatus(item, holder)
        }
    }

}
