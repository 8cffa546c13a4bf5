/*
 * Tracks one ClickableSpan through a touch gesture: DOWN picks the span under the finger, MOVE
 * drops it when the finger leaves, UP clicks whatever is still held, and release resets both the
 * pressed look and the selection.
 */
package com.jaldatix.android.commonlibrary.utils

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementMethod that keeps the touched span until the finger lifts: a TouchableSpan is shown
 * pressed meanwhile, and moving off the span cancels the click.
 */
class LinkTouchMovementMethod : LinkMovementMethod() {

    /**
     * Shared by every TextView that uses getInstance, so only one span is held at a time.
     */
    private var pressedSpan: ClickableSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = getPressedSpan(widget, buffer, event)
                pressedSpan?.let {
                    (it as? TouchableSpan)?.setPressed(true)
                    Selection.setSelection(buffer, buffer.getSpanStart(it), buffer.getSpanEnd(it))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Compared by identity; once the span is released, later moves do nothing, even
                // back over it.
                if (pressedSpan != null && getPressedSpan(widget, buffer, event) !== pressedSpan) {
                    release(buffer)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Read before release clears it; the click runs after the pressed look and the
                // selection are gone.
                val span = pressedSpan
                release(buffer)
                span?.onClick(widget)
            }
            MotionEvent.ACTION_CANCEL -> release(buffer)
        }
        // Every event is consumed, including touches that hit no span.
        return true
    }

    private fun release(buffer: Spannable) {
        (pressedSpan as? TouchableSpan)?.setPressed(false)
        pressedSpan = null
        Selection.removeSelection(buffer)
    }

    private fun getPressedSpan(textView: TextView, spannable: Spannable, event: MotionEvent): ClickableSpan? {
        val layout = textView.layout ?: return null
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll.
        val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
        val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())
        return spannable.getSpans(off, off, ClickableSpan::class.java).firstOrNull()
    }

    companion object {
        private val INSTANCE = LinkTouchMovementMethod()

        fun getInstance(): LinkTouchMovementMethod = INSTANCE
    }
}
