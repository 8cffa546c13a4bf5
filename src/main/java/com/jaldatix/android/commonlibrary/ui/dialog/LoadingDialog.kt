/*
 * Shows a modal loading layout whose show, hide and dismiss calls do nothing when the dialog is
 * already in that state, so callers may repeat them.
 */
package com.jaldatix.android.commonlibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import com.jaldatix.android.commonlibrary.R

class LoadingDialog(context: Context, canCancel: Boolean = true) : Dialog(context) {
    init {
        // A ColorDrawable with no color replaces the window's default background, so only the
        // layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable())
        setCancelable(canCancel) //是否可以通过返回键关闭界面
        setContentView(R.layout.comm_dialog_loading)
        // One flag governs both back-key and outside-touch cancelling, so with false the dialog
        // stays up until code dismisses it.
        setCanceledOnTouchOutside(canCancel)
    }

    override fun hide() {
        if (isShowing) {
            super.hide()
        }
    }

    override fun dismiss() {
        if (isShowing) {
            super.dismiss()
        }
    }

    override fun show() {
        if (!isShowing) {
            super.show()
        }
    }
}
