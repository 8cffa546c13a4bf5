/*
 * Shows rows of a media cursor as video tiles with a thumbnail and a running time, and reports
 * taps back to the host. Each bind reads the cursor's current row into an Item. It loads that
 * Item's uri into the cover through Glide, scaled to the size OverrideSizeUtil gives, and fills in
 * the formatted duration. The row's click handler passes the same Item to itemClick.
 */
package com.jaldatix.android.component_square.ui.dynamic.create.adapter

import android.database.Cursor
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.imageloader.glide.GlideApp
import com.jaldatix.android.commonlibrary.weidgt.photo.album.adapter.RecyclerViewCursorAdapter
import com.jaldatix.android.commonlibrary.weidgt.photo.album.entity.Item
import com.jaldatix.android.component_square.R
import com.jaldatix.android.component_square.util.OverrideSizeUtil
import com.bumptech.glide.request.RequestOptions

class VideoAdapter(cursor: Cursor? = null) :
    RecyclerViewCursorAdapter<VideoAdapter.VideoViewHolder>(cursor) {

    /**
     * Every row uses one layout, so the view type is always 0.
     */
    override fun getItemViewType(position: Int, cursor: Cursor?): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder = VideoViewHolder(parent.context.inflate(R.layout.square_item_resource_video, parent, false))


    override fun onBindViewHolder(holder: VideoViewHolder?, cursor: Cursor?) {
        holder?.run {
            val item = Item.valueOf(cursor)
            with(itemView){
                GlideApp.with(context).asBitmap().load(item.uri)
                    .apply(RequestOptions().override(OverrideSizeUtil.OverrideSize()))
                    .into(cover)
                // Item duration is in milliseconds and is divided by 1000 before formatting, so
                // 65000 becomes 65 and shows as 01:05.
                duration.text = DateUtils.formatElapsedTime(item.duration / 1000)
                // itemClick is read when the tap happens, not when the row is bound, so a listener
                // set after binding still gets taps. While it is null, taps do nothing.
                click {
                    itemClick?.invoke(item)
                }
            }
        }
    }
    // 用来给activity或者fragment设置点击监听
    var itemClick: ((Item) -> Unit)? = null


    inner class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The holder looks up its views once, so each bind can reach them without searching the
         * layout again.
         */
        val cover: ImageView = view.findViewById(R.id.square_item_video_iv)
        val duration: TextView = view.findViewById(R.id.square_item_video_tv_duration)


    }


}
