/*
 * A TextWatcher adapter that forwards only onTextChanged to an optional lambda. The before and
 * after callbacks do nothing.
 */
package com.jaldatix.android.baselibrary.extention

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher whose text-changed callback is set as a lambda:
 * EditTextChangeListener().apply { onTextChanged { s, start, before, count -> } }
 */
class EditTextChangeListener : TextWatcher {

    /**
     * Null until a lambda is set; until then text changes are ignored.
     */
    private var onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        // Replaces any earlier lambda, since only one is held.
        onTextChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
