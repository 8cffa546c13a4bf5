/*
 * Heart-beat guide popup. Its constructor inflates the layout into a transparent, wrap-content
 * window that outside touches don't close. A tap on the root layout stores true under
 * key_guide_heart_info in MMKV and dismisses the popup. Callers create it and then call
 * showHeartGuide with an anchor.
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

class HeartBeatGuidePw(context: Context) : PopupWindow(context) {
    init {
        val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mLayoutInflater.inflate(R.layout.comm_popup_guide_heart, null)
        val layout = contentView.findViewById<ConstraintLayout>(R.id.guide_heart_parent)
        layout.click {
            MMKV.defaultMMKV().encode("key_guide_heart_info", true)
            dismiss()
        }
        setContentView(contentView)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        isOutsideTouchable = false
        val dw = ColorDrawable(0)
        setBackgroundDrawable(dw)
    }

    fun showHeartGuide(view: View) {
        // Shows the popup below the anchor, left-aligned, moved 100 pixels left and 10 pixels up.
        showAsDropDown(view, -100, -10, Gravity.LEFT)
    }


}
