/*
 * Supplies rows of user entries to a ListView-style widget, using one of two layouts per row. Rows
 * whose userId is null get a placeholder layout and carry no data. Every other row is a card
 * filled from the bean's avatar, name, gender and optional tags. getItemViewType and
 * getViewTypeCount tell the list which layout a row uses, so the convertView passed to getView
 * matches that row's branch. Replacing the list through setHeartBeatUserBeanList invalidates the
 * attached view so that it queries the adapter again.
 */
package com.jaldatix.android.component_square.ui.heartbeat.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.jaldatix.android.baselibrary.extention.gone
import com.jaldatix.android.baselibrary.extention.inflate
import com.jaldatix.android.baselibrary.extention.show
import com.jaldatix.android.commonlibrary.bean.heartbeat.HeartBeatUserBean
import com.jaldatix.android.commonlibrary.extention.load
import com.jaldatix.android.commonlibrary.utils.TimeUtil
import com.jaldatix.android.commonlibrary.view.RoundImageView
import com.jaldatix.android.component_square.R

/**
 * data is read directly by every position-based method, so a position is valid only against the
 * list currently held.
 */
class HeartBeatAdapter(var data: List<HeartBeatUserBean>) : BaseAdapter() {

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * The row index doubles as the id, so ids are not stable when the list is replaced or
     * reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    /**
     * Type 0 marks placeholder rows and type 1 marks user cards; both values must stay below the
     * count of 2 returned above.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position].userId == null) 0 else 1
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = data[position]

        return if(item.userId == null) {
            // Placeholder rows bind nothing, so a recycled view is returned unchanged.
            val view = convertView ?: parent.context.inflate(R.layout.square_item_heartbeat_empty, parent, false)
            view
        } else {
            // Child views are looked up with findViewById on every call rather than cached.
            val view = convertView ?: parent.context.inflate(R.layout.square_item_heartbeat, parent, false)

            item.avatarUrl?.let {
                view.findViewById<RoundImageView>(R.id.square_heartBeat_iv_head).load(it)
            }
            view.findViewById<TextView>(R.id.square_heartBeat_tv_name).text = item.userName
            // Every optional field is first hidden and only shown when the bean has a value, so a
            // recycled card does not keep the previous row's label.
            view.findViewById<ImageView>(R.id.square_heartBeat_iv_gender).gone()
            item.gender?.let {
                view.findViewById<ImageView>(R.id.square_heartBeat_iv_gender).show()
                // For example, gender 1 shows the male icon and 2 the female icon; any other
                // number hides the icon again.
                when (it.toInt()) {
                    1 -> view.findViewById<ImageView>(R.id.square_heartBeat_iv_gender).setImageResource(R.drawable.ic_male)
                    2 -> view.findViewById<ImageView>(R.id.square_heartBeat_iv_gender).setImageResource(R.drawable.ic_female)
                    else ->  view.findViewById<ImageView>(R.id.square_heartBeat_iv_gender).gone()
                }
            }
            view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).gone()
            item.cityName?.let {
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).show()
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_city).text = it
            }
            view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).gone()
            item.birthday?.let {
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).show()
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_age).text = TimeUtil.getAge(it).toString()
            }
            view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).gone()
            item.zodiacName?.let {
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).show()
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation).text = it
            }

            view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).gone()
            item.popularityLabel?.let {
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).show()
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_1).text = it
            }
            view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).gone()
            item.wealthLabel?.let {
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).show()
                view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_2).text = it
            }
            view
        }
    }

    fun setHeartBeatUserBeanList(list: List<HeartBeatUserBean>) {
        this.data = list
        // Invalidating tells the list that its current data is no longer valid, so it redraws from
        // the new list.
        notifyDataSetInvalidated()
    }
}
