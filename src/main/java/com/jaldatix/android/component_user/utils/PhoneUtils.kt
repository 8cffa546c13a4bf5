/*
 * Masks characters four to seven with asterisks, e.g. 12345678901 becomes 123****8901, unless the
 * input is the fixed label.
 */
package com.jaldatix.android.component_user.utils

fun setPhoneText(phoneNumber: String): String {
    return if (phoneNumber != "去绑定") {
        val before = phoneNumber.substring(0, 3)
        // substring throws when the input is shorter than seven characters.
        val after = phoneNumber.substring(7, phoneNumber.length)
        before + "****" + after
    } else {
        phoneNumber
    }
}
