/*
 * Shows a text in one view and, when it runs past six lines, adds a toggle view below it that
 * switches between six lines and the full text. setText lifts the line cap, waits for a layout
 * pass to learn the real line count, and only then reveals the toggle. updateState is the one
 * place where the cap and the toggle's label change, and a tap on the toggle flips isExpanded and
 * calls it again.
 */
package com.jaldatix.android.commonlibrary.view.expandlayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Text that is cut to a few lines with a "全文" toggle when it is longer; expanded text shows in
 * full without the toggle.
 */
class ExpandLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val collapsedLines = 6
    private val contentTv = TextView(context)
    private val toggleTv = TextView(context)
    private var isExpanded = false

    init {
        orientation = VERTICAL
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        contentTv.setTextColor(Color.parseColor("#333333"))
        toggleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        toggleTv.setTextColor(Color.parseColor("#A28DFF"))
        toggleTv.visibility = View.GONE
        addView(contentTv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(toggleTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        toggleTv.setOnClickListener {
            isExpanded = !isExpanded
            updateState()
        }
    }

    /**
     * @param expanded true shows the whole text with no toggle (detail page); false starts folded
     */
    fun setText(text: String, expanded: Boolean) {
        // Lifting the cap first makes lineCount in the posted check count every line of the new
        // text, not the cap left over from the previous text.
        isExpanded = expanded
        contentTv.maxLines = Int.MAX_VALUE
        toggleTv.visibility = View.GONE
        contentTv.text = text
        if (!expanded) {
            // The line count is known only after layout.
            contentTv.post {
                // For example, nine lines turn the toggle on and fold the text to six lines under
                // "全文". Exactly six lines keep the toggle hidden.
                if (contentTv.lineCount > collapsedLines) {
                    toggleTv.visibility = View.VISIBLE
                    updateState()
                }
            }
        }
    }

    private fun updateState() {
        if (isExpanded) {
            contentTv.maxLines = Int.MAX_VALUE
            toggleTv.text = "收起"
        } else {
            // Folded text keeps only collapsedLines lines; expanding removes the cap and the label
            // becomes "收起".
            contentTv.maxLines = collapsedLines
            toggleTv.text = "全文"
        }
    }
}
