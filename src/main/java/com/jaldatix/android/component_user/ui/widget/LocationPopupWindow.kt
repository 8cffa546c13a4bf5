/*
 * Shows a bottom popup with three choices: request location, clear location or cancel. Request and
 * clear each dismiss the popup first and then run locationCallBack or cancelCallBack; cancel only
 * dismisses. showPw dims the host activity window to 0.7 alpha, and the dismiss listener sets it
 * back to 1.
 */
package com.jaldatix.android.component_user.ui.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.jaldatix.android.baselibrary.extention.click
import com.jaldatix.android.component_user.R

class LocationPopupWindow(val context: Activity,
                          val locationCallBack:()->Unit,
                          val cancelCallBack:()->Unit) : PopupWindow(context) {

    init {
        val contentView = context.layoutInflater.inflate(R.layout.user_popup_layout_location, null)
        contentView.findViewById<TextView>(R.id.user_location_request).click {
            dismiss()
            locationCallBack()
        }
        contentView.findViewById<TextView>(R.id.user_location_clear).click {
            dismiss()
            cancelCallBack()
        }
        contentView.findViewById<TextView>(R.id.user_location_cancel).click {
            dismiss()
        }
        setContentView(contentView)

        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        // Outside touches dismiss the popup, and the dismiss listener still restores the window
        // alpha.
        this.isOutsideTouchable = true

        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)

        setOnDismissListener {
            backgroundAlpha(1f)
        }

    }

    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }

    /**
     * Callers should open the popup through this method, not showAtLocation directly, so that the
     * dimming undone on dismissal was applied first.
     */
    fun showPw(parent: View) {
        backgroundAlpha(0.7f)
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

}
