/*
 * Plain empty-state LinearLayout inflated from comm_empty_view, showing the caller's text in
 * comm_empty_tv.
 */
package com.jaldatix.android.commonlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.jaldatix.android.commonlibrary.R

/**
 * The text argument is required, while attrs may stay null when the view is built in code.
 */
class CommEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,text:String
) : LinearLayout(context, attrs) {
    init {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is attached to this view, so comm_empty_tv must exist in comm_empty_view or
        // findViewById returns null.
        mInflater.inflate(R.layout.comm_empty_view,this,true)
        val tv=findViewById<TextView>(R.id.comm_empty_tv)
        tv.text=text
    }
}
