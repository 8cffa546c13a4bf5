/*
 * Shows a grid of cursor-backed album rows, where a capture row opens the camera and each photo
 * row can be ticked into an ordered selection of at most nine Items. getItemViewType and
 * onCreateViewHolder choose a camera or photo holder for each cursor row. onBindViewHolder wires
 * the clicks and loads a size-limited thumbnail. Every change to mSelectedList goes through
 * setSelect, clearSelected or refreshSelected, which repaint the whole list and pass the live list
 * to the selectedChanged listener.
 */
package com.jaldatix.android.component_message.ui.chat.adapter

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
import com.jaldatix.android.baselibrary.extention.toast
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.RecyclerViewCursorAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.component_message.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.RequestOptions
import org.jetbrains.anko.backgroundDrawable

/**
 * A type equal to 1 shows the selection badge on photos; any other value hides it, leaving only
 * the item click.
 */
class MessagePhotoAdapter(val context: Context, val type: Int = 1, cursor: Cursor? = null) :
    RecyclerViewCursorAdapter<RecyclerView.ViewHolder>(cursor) {
    companion object {
        private const val TYPE_ITEM_CAMERA = 1
        private const val TYPE_ITEM_PHOTO = 2
    }

    private val TWO = 2
    private val THREE = 3

    // Thumbnail size: a quarter of the usable width, scaled down by screen density
    private val size = run {
        val width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10f)
        val density = ScreenUtils.getScreenDensity()
        val num: Float
        // Densities up to 2 use 0.7, exactly 3 uses 0.6, and anything else, such as 2.5 or 4, uses
        // 0.5.
        if (density <= TWO) {
            num = 0.7f
        } else if (density == THREE.toFloat()) {
            num = 0.6f
        } else {
            num = 0.5f
        }
        // For a 1080 px wide screen at density 3, where 10 dp is 30 px: (1080 - 30) / 4 * 0.6 =
        // 157.5, which the bind step truncates to 157.
        width / 4f * num
    }

    /**
     * Receives the tapped photo's Item and is invoked only from photo rows.
     */
    private var itemClick: ((item: Item) -> Unit?)? = null

    private var cameraClick: (() -> Unit)? = null

    private var selectedChanged: ((list: ArrayList<Item>) -> Unit)? = null

    /**
     * Insertion order is the numbering shown in the badges, so index 0 shows "1".
     */
    private val mSelectedList = ArrayList<Item>()

    /**
     * Returns the live list rather than a copy, so edits made by the caller skip both the listener
     * and the repaint.
     */
    fun getSelectedList(): ArrayList<Item> {
        return mSelectedList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM_CAMERA -> CameraViewHolder(
                parent.context.inflate(
                    R.layout.message_item_resource_camera,
                    parent, false
                )
            )
            else -> PhotoViewHolder(
                parent.context.inflate(
                    R.layout.message_item_resource_photo,
                    parent, false
                )
            )
        }
    }

    fun setItemClick(itemClick: ((item: Item) -> Unit?)?, cameraClick: (() -> Unit)?) {
        this.itemClick = itemClick
        this.cameraClick = cameraClick
    }

    fun setSelectedChanged(selectedChanged: ((list: ArrayList<Item>) -> Unit)?) {
        this.selectedChanged = selectedChanged
    }

    private fun setCheckStatus(
        item: Item,
        holder: PhotoViewHolder
    ) {
        // Relies on Item equality; indexOf plus one gives the 1-based number painted in the badge.
        if (mSelectedList.contains(item)) {
            val checkedNum = mSelectedList.indexOf(item)
            holder.selected.run {
                text = (checkedNum + 1).toString()
                backgroundDrawable = context.getDrawable(R.drawable.comm_bg_photo_selected)
            }
        } else {
            holder.selected.run {
                text = ""
                backgroundDrawable = context.getDrawable(R.drawable.comm_bg_photo_normal)
            }
        }
    }

    fun clearSelected() {
        mSelectedList.clear()
        // Here the listener is told before the repaint, while setSelect repaints first.
        selectedChanged?.invoke(mSelectedList)
        notifyDataSetChanged()
    }

    /**
     * Toggles the item. A new item is appended unless nine are already chosen, in which case a
     * toast appears and nothing changes. Removing an item renumbers every later badge, which is
     * why the whole list is refreshed.
     */
    private fun setSelect(item: Item) {
        if (mSelectedList.indexOf(item) == -1) {
            if (mSelectedList.size >= 9) {
                //最多只能选择9张
                context.toast("最多只能选择9张")
            } else {
                mSelectedList.add(item)
                notifyDataSetChanged()
                selectedChanged?.invoke(mSelectedList)
            }
        } else {
            mSelectedList.remove(item)
            notifyDataSetChanged()
            selectedChanged?.invoke(mSelectedList)
        }
    }

    /**
     * Replaces the selection wholesale, and the nine-item limit is not checked here.
     */
    fun refreshSelected(list: List<Item>) {
        mSelectedList.clear()
        mSelectedList.addAll(list)
        selectedChanged?.invoke(mSelectedList)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int, cursor: Cursor?): Int {
        // The type is read from each cursor row, so capture rows may appear at any position.
        val item = Item.valueOf(cursor)
        return if (item.isCapture) TYPE_ITEM_CAMERA else TYPE_ITEM_PHOTO
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, cursor: Cursor?) {
        if (holder is CameraViewHolder) {
            // Camera rows need no cursor data; only the click is wired.
            holder.itemView.click {
                cameraClick?.invoke()
            }
        } else if (holder is PhotoViewHolder) {
            val item = Item.valueOf(cursor)
            holder.selected.run {
                if (type == 1) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
                // The click handler is replaced on every bind, so a recycled holder always acts on
                // its current item.
                click {
                    setSelect(item)
                }
            }
            holder.itemView.click {
                if (cursor != null)
                    itemClick?.invoke(item)
            }
            GlideApp.with(holder.itemView.context)
                .asBitmap()
                .load(item.uri)
                .apply(RequestOptions().override(size.toInt()))
                .into(holder.image)
            // Runs on every bind because a recycled holder still carries the previous row's badge
            // text and background.
            setCheckStatus(item, holder)
        }
    }

    inner class CameraViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<ImageView>(R.id.square_item_photo_iv)
        val selected = view.findViewById<TextView>(R.id.square_item_photo_tv)

        /**
         * The badge text is made bold once per holder instead of on every bind.
         */
        init {
            selected.run {
                bold()
            }
        }
    }
}
