/*
 * A ViewPager that claims every touch and passes none to its pages or its own paging, so swiping
 * cannot change its page.
 */
package com.jaldatix.android.component_message.widget.resourcetablayout

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class InterceptTouchViewPager @JvmOverloads
constructor(context: Context,attrs: AttributeSet?=null):ViewPager(context,attrs){


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

}
