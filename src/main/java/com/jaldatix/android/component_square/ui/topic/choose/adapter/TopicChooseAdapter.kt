/*
 * Shows a tappable topic list in a RecyclerView with an extra first row that means "no topic".
 * Each bound row hands its topic to the callback set by setItemClick, or null for the first row.
 * setTopicList swaps the data and rebinds every row.
 */
package com.jaldatix.android.component_square.ui.topic.choose.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.topic.TopicBean
import com.jaldatix.android.component_square.R

class TopicChooseAdapter(
    private var topicList: List<TopicBean>
) : RecyclerView.Adapter<TopicChooseAdapter.ViewHolder>() {

    /**
     * Null until setItemClick is called, so taps before then do nothing.
     */
    private var itemClick: ((TopicBean?) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            parent.context.inflate(R.layout.square_item_topic_choose, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // One extra row for the leading "no topic" entry
        return topicList.size + 1
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Position 0 is the "no topic" entry; topics follow it
        if (position == 0) {
            // Views are recycled, so the click handler and the visibility of every child are reset
            // on each bind.
            viewHolder.itemView.click {
                itemClick?.invoke(null)
            }
            viewHolder.notAdd.show()
            viewHolder.image.gone()
            viewHolder.comments.gone()
            viewHolder.title.gone()
        } else {
            // Row 0 is the no-topic entry, so positions shift by one: position 3 shows
            // topicList[2].
            val topic = topicList[position - 1]
            viewHolder.itemView.click {
                itemClick?.invoke(topic)
            }
            viewHolder.notAdd.gone()
            viewHolder.image.show()
            viewHolder.comments.show()
            viewHolder.title.show()
            viewHolder.title.text = topic.name
            viewHolder.comments.text = "${topic.num}条讨论"
        }
    }

    /**
     * Only the latest callback is kept; rows bound earlier still read this field when tapped.
     */
    fun setItemClick(itemClick: (TopicBean?) -> Unit) {
        this.itemClick = itemClick
    }

    /**
     * Keeps the given list reference. notifyDataSetChanged rebinds all rows, including the
     * no-topic row.
     */
    fun setTopicList(list: List<TopicBean>) {
        topicList = list
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val notAdd = view.findViewById<TextView>(R.id.square_topic_choose_item_tv_notAdd)
        val image = view.findViewById<ImageView>(R.id.square_topic_choose_item_iv)
        val comments = view.findViewById<TextView>(R.id.square_topic_choose_item_tv_comments)
        val title = view.findViewById<TextView>(R.id.square_topic_choose_item_tv_title)
    }
}
