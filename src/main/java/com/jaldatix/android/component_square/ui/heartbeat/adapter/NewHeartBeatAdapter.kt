/*
 * Feeds a RecyclerView with the same user entries, split into card rows and placeholder rows.
 * getItemViewType maps a null userId to the placeholder type and any other value to the card type.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills only card
 * holders. CardViewHolder looks up its child views once, so binding only sets values on cached
 * references.
 */
package com.jaldatix.android.component_square.ui.heartbeat.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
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

class NewHeartBeatAdapter(var data: ArrayList<HeartBeatUserBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * These are view type ids; any type other than ITEM_TYPE_CARD falls through to the
         * placeholder layout in onCreateViewHolder.
         */
        private const val ITEM_TYPE_CARD = 0x1
        private const val ITEM_TYPE_EMPTY = 0x2
    }

    override fun onCreateViewHolder(parant: ViewGroup, itemType: Int): RecyclerView.ViewHolder {
        val holder = when (itemType) {
            ITEM_TYPE_CARD -> {
                val view = parant.context.inflate(R.layout.square_item_heartbeat, parant, false)
                // The card view and its children are drawn in a software layer instead of with
                // hardware acceleration.
                view.setLayerType(View.LAYER_TYPE_SOFTWARE,null)
                CardViewHolder(view)
            }
            else -> EmptyViewHolder(parant.context.inflate(R.layout.square_item_heartbeat_empty, parant, false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a bean with userId set yields ITEM_TYPE_CARD (1), and one with a null
        // userId yields ITEM_TYPE_EMPTY (2).
        return data[position].userId?.let {
            ITEM_TYPE_CARD
        } ?: run {
            ITEM_TYPE_EMPTY
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder holders have nothing to bind, so only CardViewHolder is handled.
        when (holder) {
            is CardViewHolder -> {
                val item = data[position]
                // Clearing the image first stops a recycled holder from showing the previous
                // user's avatar when this bean has no avatarUrl.
                holder.head.setImageDrawable(null)
                item.avatarUrl?.let {
                    holder.head.load(it)
                }
                holder.name.text = item.userName
                // Each optional view is hidden before its value is checked, so labels from a
                // previously bound item never linger on a reused holder.
                holder.gender.gone()
                item.gender?.let {
                    holder.gender.show()
                    // Gender 1 selects the male icon and 2 the female icon; any other number hides
                    // the icon that was just shown.
                    when (it.toInt()) {
                        1 -> holder.gender.setImageResource(R.drawable.ic_male)
                        2 -> holder.gender.setImageResource(R.drawable.ic_female)
                        else ->  holder.gender.gone()
                    }
                }
                holder.city.gone()
                item.cityName?.let {
                    holder.city.show()
                    holder.city.text = it
                }
                holder.age.gone()
                item.birthday?.let {
                    holder.age.show()
                    holder.age.text = TimeUtil.getAge(it).toString()
                }
                holder.constellation.gone()
                item.zodiacName?.let {
                    holder.constellation.show()
                    holder.constellation.text = it
                }

                holder.tag1.gone()
                item.popularityLabel?.let {
                    holder.tag1.show()
                    holder.tag1.text = it
                }
                holder.tag2.gone()
                item.wealthLabel?.let {
                    holder.tag2.show()
                    holder.tag2.text = it
                }
            }
        }
    }

    /**
     * Child views are found once per inflated card; the ids must exist in square_item_heartbeat,
     * the only layout this holder is created with.
     */
    class CardViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val head = view.findViewById<RoundImageView>(R.id.square_heartBeat_iv_head)
        val name = view.findViewById<TextView>(R.id.square_heartBeat_tv_name)
        val gender = view.findViewById<ImageView>(R.id.square_heartBeat_iv_gender)
        val city = view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_city)
        val age = view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_age)
        val constellation = view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_constellation)
        val tag1 = view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_1)
        val tag2 = view.findViewById<TextView>(R.id.square_heartBeat_tv_tag_2)
    }

    /**
     * Holds the placeholder layout without any view references, since nothing is bound to it.
     */
    class EmptyViewHolder(view: View): RecyclerView.ViewHolder(view)

}
