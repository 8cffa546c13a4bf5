/*
 * Loading dialog that shows the caller's message from the comm_dialog_loading_process layout and
 * cannot be dismissed by the user.
 */
package com.jaldatix.android.commonlibrary.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.TextView

import com.jaldatix.android.commonlibrary.R

class CommProcessLoadingDialog(context: Context,str:String) : Dialog(context) {
    init {
        // An empty ColorDrawable is transparent, so it replaces the window's default background
        // and only the layout shows.
        window?.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
        setContentView(R.layout.comm_dialog_loading_process)
        val tv=findViewById<TextView>(R.id.comm_dialog_loading_tv)
        tv.text=str
        // Together with setCancelable(false), this blocks both back press and outside touches, so
        // the caller must dismiss the dialog.
        setCanceledOnTouchOutside(false)
    }
}
