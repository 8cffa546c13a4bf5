/*
 * Shows a chat guide as a transparent, wrap-content popup below an anchor view. The constructor
 * builds the whole window, so callers only create it and call showChatGuide. Tapping the guide's
 * root layout stores true under key_guide_voice in the default MMKV store, then dismisses the
 * popup.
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

class ChatGuidePw(context: Context) : PopupWindow(context) {

    init {
        val mLayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = mLayoutInflater.inflate(R.layout.comm_popup_guide_chat, null)
        val layout = contentView.findViewById<ConstraintLayout>(R.id.guide_chat_parent)
        layout.click {
            MMKV.defaultMMKV().encode("key_guide_voice", true)
            dismiss()
        }
        setContentView(contentView)
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // Touches outside the popup don't close it, so the tap on the layout is the path that
        // records the flag.
        isOutsideTouchable = false
        val dw = ColorDrawable(0)
        setBackgroundDrawable(dw)
    }

    fun showChatGuide(view: View) {
        // Drops the popup below the anchor, left-aligned and moved 10 pixels up.
        showAsDropDown(view, 0, -10, Gravity.LEFT)
    }

    fun dimss() {
        dismiss()
    }
}
