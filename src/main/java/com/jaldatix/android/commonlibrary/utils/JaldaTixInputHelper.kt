/*
 * Limits EditText input by weighted length: inputLimit installs one InputFilter that, on each
 * edit, strips forbidden strings, then surplus line breaks, then cuts what is left to fit
 * maxLength. A TextWatcher then reports the resulting text and its length. Each call adds another
 * filter and watcher, so repeated calls on one EditText stack.
 */
package com.jaldatix.android.commonlibrary.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import com.jaldatix.android.baselibrary.extention.toast

/**
 * 输入限制：长度按"真实长度"计算，ASCII 字符算 1，其它字符（中文、全角、表情）算 2，
 * 可按字符单独指定长度。Callers show the halved length, so a limit of 24 reads as 12 Chinese
 * characters.
 */
object JaldaTixInputHelper {

    /**
     * Real length of [str]: every ASCII code point counts 1, any other code point 2, unless
     * [weightMap] gives that character its own length.
     */
    fun getRealLength(str: CharSequence?, weightMap: Map<Char, Int>? = null): Int {
        if (str == null) return 0
        var length = 0
        var i = 0
        while (i < str.length) {
            val c = str[i]
            // A weightMap entry wins over the default weights; for a surrogate pair only the high
            // surrogate is looked up.
            val weight = weightMap?.get(c)
            length += when {
                weight != null -> weight
                // For example, "ab中" is 1 + 1 + 2 = 4, and an emoji made of a surrogate pair
                // counts 2.
                c.code < 128 -> 1
                else -> 2
            }
            // A surrogate pair is one character on screen, counted once.
            i += if (Character.isHighSurrogate(c) && i + 1 < str.length && Character.isLowSurrogate(str[i + 1])) 2 else 1
        }
        return length
    }

    /**
     * The usual limit for text fields: at most [maxLen] in real length and at most
     * [wrapMaxLimit] line breaks (0 forbids them); going over the length shows a toast.
     * [lengthChange] gets (real length, maxLen) after every change.
     */
    fun wrapCommLimit(editText: EditText, maxLen: Int, wrapMaxLimit: Int,
                      lengthChange: ((hasInputLength: Int, maxLength: Int) -> Unit)? = null) {
        // No forbidden strings or custom weights are given, so every non-ASCII character counts 2
        // against maxLen.
        inputLimit(editText, maxLen, { editText.context.toast("字数超出限制") },
                null, null, null, wrapMaxLimit, null, null, lengthChange)
    }

    /**
     * @param maxLength         最大真实长度
     * @param overLimit         输入超出长度时回调（超出部分被截掉）
     * @param forbiddenInput    输入了禁止的内容时回调（该内容被去掉）
     * @param wrapOverLimit     换行数超出时回调（多出的换行被去掉）
     * @param forbiddenList     禁止输入的字符串
     * @param wrapMaxLimit      最多换行数，null 为不限
     * @param weightMap         单独指定长度的字符
     * @param textChange        文本变化后回调新文本
     * @param lengthChange      文本变化后回调(真实长度, maxLength)
     */
    fun inputLimit(editText: EditText,
                   maxLength: Int,
                   overLimit: (() -> Unit)?,
                   forbiddenInput: (() -> Unit)?,
                   wrapOverLimit: (() -> Unit)?,
                   forbiddenList: List<String>?,
                   wrapMaxLimit: Int?,
                   weightMap: Map<Char, Int>?,
                   textChange: ((String) -> Unit)?,
                   lengthChange: ((hasInputLength: Int, maxLength: Int) -> Unit)?) {
        // source[start, end) is the text being inserted and dest[dstart, dend) is the span it
        // replaces; the filter returns the text to insert in its place.
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            var input = source.subSequence(start, end).toString()
            val original = input
            // Forbidden strings are dropped from what is typed or pasted.
            forbiddenList?.forEach {
                // Empty entries are skipped because every input contains the empty string, which
                // would fire forbiddenInput on each keystroke.
                if (it.isNotEmpty() && input.contains(it)) {
                    input = input.replace(it, "")
                    forbiddenInput?.invoke()
                }
            }
            // Line breaks beyond the limit are dropped, counting those kept outside the replaced range.
            if (wrapMaxLimit != null && input.contains('\n')) {
                // Example: with wrapMaxLimit 2 and one line break kept outside the edit, allowed
                // is 1, so pasting "a\nb\nc" keeps the first break and yields "a\nbc".
                var allowed = wrapMaxLimit - dest.subSequence(0, dstart).count { it == '\n' } -
                        dest.subSequence(dend, dest.length).count { it == '\n' }
                val sb = StringBuilder()
                for (c in input) {
                    if (c != '\n') {
                        sb.append(c)
                    } else if (allowed > 0) {
                        allowed--
                        sb.append(c)
                    }
                }
                // Reported only when at least one break was actually dropped.
                if (sb.length < input.length) wrapOverLimit?.invoke()
                input = sb.toString()
            }
            // The part that would pass maxLength is cut off.
            val restLength = getRealLength(dest.subSequence(0, dstart), weightMap) +
                    getRealLength(dest.subSequence(dend, dest.length), weightMap)
            if (restLength + getRealLength(input, weightMap) > maxLength) {
                var end2 = 0
                var length = restLength
                while (end2 < input.length) {
                    // Steps over a whole surrogate pair so that it is never split in half.
                    val step = if (Character.isHighSurrogate(input[end2]) && end2 + 1 < input.length) 2 else 1
                    val charLength = getRealLength(input.substring(end2, end2 + step), weightMap)
                    // Example: with maxLength 24, ten Chinese characters kept (20) and "abc中"
                    // typed, a, b and c bring the total to 23 and 中 would make 25, so only "abc"
                    // is inserted.
                    if (length + charLength > maxLength) break
                    length += charLength
                    end2 += step
                }
                input = input.substring(0, end2)
                overLimit?.invoke()
            }
            // null keeps the input as it is.
            if (input == original) null else input
        }
        // Appended after the existing filters, which Android applies in order, so earlier filters
        // such as a LengthFilter still act first.
        editText.filters = editText.filters + filter
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                textChange?.invoke(s.toString())
                // Reports the real length of the whole text, not of the last edit, so a counter
                // can show it against maxLength.
                lengthChange?.invoke(getRealLength(s, weightMap), maxLength)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
