/*
 * Toggles the paint's synthetic bold stroke, so it works with any typeface.
 */
package com.jaldatix.android.baselibrary.extention

import android.widget.TextView

fun TextView.bold() {
    paint.isFakeBoldText = true
}

fun TextView.normal() {
    paint.isFakeBoldText = false
}
