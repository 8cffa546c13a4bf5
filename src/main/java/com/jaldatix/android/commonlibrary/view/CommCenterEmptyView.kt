/*
 * Empty-state LinearLayout that inflates comm_center_empty_view into itself and puts the caller's
 * text into its comm_empty_tv label.
 */
package com.jaldatix.android.commonlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldatix.android.commonlibrary.R

/**
 * text comes after the defaulted attrs and has no default, so Kotlin callers who skip attrs must
 * pass text by name.
 */
class CommCenterEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,text:String
) : LinearLayout(context, attrs) {
    init {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot true makes the inflated layout a child of this view, so the findViewById
        // call below can reach comm_empty_tv.
        mInflater.inflate(R.layout.comm_center_empty_view,this,true)
        val tv=findViewById<TextView>(R.id.comm_empty_tv)
        tv.text=text
    }
}
