/*
 * Subclasses supply onClick; the three colours fix the normal and pressed look.
 */
package com.jaldatix.android.commonlibrary.utils

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable span that shows its pressed state: LinkTouchMovementMethod sets it pressed while a
 * finger is on it. No underline.
 */
abstract class TouchableSpan(private val normalTextColor: Int,
                             private val pressedTextColor: Int,
                             private val pressedBackgroundColor: Int) : ClickableSpan() {

    private var isPressed = false

    /**
     * Does not redraw; the new colours show when the text is next drawn.
     */
    fun setPressed(isSelected: Boolean) {
        isPressed = isSelected
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = if (isPressed) pressedTextColor else normalTextColor
        // When not pressed, the background is transparent, so only the text colour marks the span.
        ds.bgColor = if (isPressed) pressedBackgroundColor else Color.TRANSPARENT
        ds.isUnderlineText = false
    }
}
