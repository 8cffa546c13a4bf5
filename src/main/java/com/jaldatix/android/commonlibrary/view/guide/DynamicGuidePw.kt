/*
 * Shows the dynamic guide as a transparent, wrap-content popup built entirely in the constructor.
 * Outside touches don't close it. A tap on its root layout stores true under key_guide_dynamic in
 * the default MMKV store and dismisses it. Callers create it and then call showChatGuide with an
 * anchor view.
 */
package com.jaldatix.android.commonlibrary.view.guide

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.commonlibrary.R
import com.tencent.mmkv.MMKV

class DynamicGuidePw(context: Context) : PopupWindow(context) {
    init {
        val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mLayoutInflater.inflate(R.layout.comm_popup_guide_dynamic, null)
        val layout = contentView.findViewById<ConstraintLayout>(R.id.guide_dynamic_parent)
        layout.click {
            MMKV.defaultMMKV().encode("key_guide_dynamic", true)
            dismiss()
        }
        setContentView(contentView)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        isOutsideTouchable = false
        val dw = ColorDrawable(0)
        setBackgroundDrawable(dw)
    }

    fun showChatGuide(view: View) {
        // Places the popup below the anchor, left-aligned, shifted 40 pixels right with no
        // vertical offset.
        showAsDropDown(view, 40, 0, Gravity.LEFT)
    }


}
