/*
 * A Fresco SimpleDraweeView that calls starAnimPlay each time it is attached to a window and
 * stopAnimPlay each time it is detached.
 */
package com.jaldatix.android.commonlibrary.view

import android.content.Context
import android.util.AttributeSet

import com.jaldatix.android.commonlibrary.extention.starAnimPlay
import com.jaldatix.android.commonlibrary.extention.stopAnimPlay
import com.facebook.drawee.view.SimpleDraweeView

class CustomSimpleDraweeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleDraweeView(
    context, attrs, defStyleAttr
) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        starAnimPlay()
    }

    override fun onDetachedFromWindow() {
        // Because this runs on every detach, a view that leaves the window stops and starts again
        // when it is attached once more.
        super.onDetachedFromWindow()
        stopAnimPlay()
    }
}
