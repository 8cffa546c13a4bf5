/*
 * A loading dialog that the user cannot dismiss with back or an outside tap, so the code that
 * shows it must also dismiss it.
 */
package com.jaldatix.android.component_square.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable

import com.jaldatix.android.component_square.R

class VideoProcessLoadingDialog(context: Context): Dialog(context) {
    init {
        // A default ColorDrawable is transparent, so only the layout's own background shows.
        window?.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
        setContentView(R.layout.square_dialog_loading_video)
        setCanceledOnTouchOutside(false)
    }
}
