/*
 * Typing goes to a hidden EditText laid over four boxes. After each change, its watcher copies one
 * character into each box and passes the whole text on to the listener. setText fills the field
 * from code and takes the same path.
 */
package com.jaldatix.android.commonlibrary.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Verification code input: one box per digit over a transparent EditText that takes the typing.
 */
class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    interface OnTextChangListener {
        fun afterTextChanged(text: String?)
    }

    /**
     * Sets both the number of boxes and the LengthFilter limit.
     */
    private val codeLength = 4
    private val boxes = ArrayList<TextView>()
    private val editText = EditText(context)
    private var listener: OnTextChangListener? = null

    init {
        val density = resources.displayMetrics.density
        val boxLayout = LinearLayout(context)
        boxLayout.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until codeLength) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            box.setTextColor(Color.BLACK)
            box.background = GradientDrawable().apply {
                setStroke(density.toInt(), Color.GRAY)
                cornerRadius = 4 * density
            }
            // Width 0 with weight 1 shares the row equally; each box is 56dp high with 6dp side
            // margins.
            val lp = LinearLayout.LayoutParams(0, (56 * density).toInt(), 1f)
            lp.setMargins((6 * density).toInt(), 0, (6 * density).toInt(), 0)
            boxLayout.addView(box, lp)
            boxes.add(box)
        }
        addView(boxLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // Replaces any filters the EditText had; input beyond four characters is dropped.
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        editText.setTextColor(Color.TRANSPARENT)
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        // Added last, so it lies on top of the boxes and receives taps and focus; its text is
        // transparent and its cursor hidden, so only the boxes show digits.
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        editText.addTextChangedListener(object : TextWatcherSimple() {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                for (i in 0 until codeLength) {
                    // Boxes past the end of the text are emptied, which clears them on delete.
                    boxes[i].text = if (i < text.length) text[i].toString() else ""
                }
                listener?.afterTextChanged(text)
            }
        })
    }

    fun setListener(listener: OnTextChangListener?) {
        this.listener = listener
    }

    fun setText(text: String) {
        editText.setText(text)
        // Puts the caret at the end so that further typing appends.
        editText.setSelection(editText.text.length)
    }
}
