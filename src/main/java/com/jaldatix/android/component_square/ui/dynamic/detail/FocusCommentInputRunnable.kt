/*
 * Runnable posted by FeedLoadedHandler that focuses the comment EditText and then opens the soft
 * keyboard for it, looking up the view through the handler's activity.
 */
package com.jaldatix.android.component_square.ui.dynamic.detail

import android.widget.EditText

import com.jaldatix.android.component_square.R
import com.blankj.utilcode.util.KeyboardUtils

internal class FocusCommentInputRunnable(private val handler: FeedLoadedHandler) : Runnable {
    override fun run() {
        handler.activity.findViewById<EditText>(R.id.square_dynamic_detail_et).requestFocus()
        KeyboardUtils.showSoftInput(handler.activity.findViewById<EditText>(R.id.square_dynamic_detail_et))
    }
}
