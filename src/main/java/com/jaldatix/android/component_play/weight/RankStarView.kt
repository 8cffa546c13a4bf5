/*
 * Inflates a row of star images and lets a score switch the first stars to the star_default
 * drawable.
 */
package com.jaldatix.android.component_play.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.jaldatix.android.component_play.R

class RankStarView @JvmOverloads constructor(context:Context,attrs: AttributeSet?=null,defStyleAttr:Int=0)
    :LinearLayout(context,attrs,defStyleAttr){

    init {
        // Inflates into this LinearLayout itself, so the star_img ids are found on this view.
        LayoutInflater.from(context).inflate(R.layout.play_rank_star_view,this)
    }


    /**
     * Iterates over 0..source inclusive, and only values 1–5 match a branch. A source of 3 updates
     * stars 1–3, 7 updates all five, and a negative source does nothing.
     */
    fun setSource(source:Int){
        (0..source).asSequence().map { it }.forEach {
            when(it){
                1-> this.findViewById<ImageView>(R.id.star_img_1).setImageResource(R.drawable.star_default)
                2->  this.findViewById<ImageView>(R.id.star_img_2).setImageResource(R.drawable.star_default)
                3->  this.findViewById<ImageView>(R.id.star_img_3).setImageResource(R.drawable.star_default)
                4->  this.findViewById<ImageView>(R.id.star_img_4).setImageResource(R.drawable.star_default)
                5->  this.findViewById<ImageView>(R.id.star_img_5).setImageResource(R.drawable.star_default)
            }
        }
    }


}
