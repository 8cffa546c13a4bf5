/*
 * Shows a gender icon on the right side of a TextView from an integer code: 0 clears all four
 * compound drawables, 1 picks the male icon, and any other value picks the female one.
 */
package com.jaldatix.android.commonlibrary.utils

import android.widget.TextView

import com.jaldatix.android.commonlibrary.R
import com.blankj.utilcode.util.Utils

class SexUtils {
    companion object {
        fun setUserSex(tv: TextView, gender: Int) {
            when (gender) {
                0 -> {
                    tv.setCompoundDrawables(null, null, null, null)
                }
                else -> {
                    //男女
                    val resId = if (gender == 1) {
                        R.drawable.ic_male
                    } else {
                        R.drawable.ic_female
                    }
                    val sexDra = Utils.getApp().getDrawable(resId)
                    // Bounds must be set here, because setCompoundDrawables draws nothing for a
                    // drawable without bounds.
                    sexDra.setBounds(0, 0, sexDra.minimumWidth, sexDra.minimumHeight)
                    tv.setCompoundDrawables(null, null, sexDra, null)
                }
            }
        }
    }
}
