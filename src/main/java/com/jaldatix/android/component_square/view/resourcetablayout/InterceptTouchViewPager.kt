/*
 * A ViewPager whose touch interception can be switched off, so child views keep their gestures.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 是否拦截触摸事件
 */
class InterceptTouchViewPager: ViewPager {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    var isInterceptTouch = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // When interception is off, this always returns false, so the pager never takes over a
        // gesture from its children.
        return if (isInterceptTouch) super.onInterceptTouchEvent(ev) else isInterceptTouch
    }
}
