/*
 * Keeps AnchorBottomSheetBehavior's scrolling child in step with a ViewPager. On page selection
 * and when paging settles, it walks up from the pager to the nearest view carrying that behavior
 * and asks it to search again.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewPager
import android.view.View

/**
 * 让AnchorBottomSheetBehavior跟随ViewPager当前页查找可滚动的子View
 */
object BottomSheetUtils {

    fun setupViewPager(viewPager: ViewPager) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Posted so the search runs after the pager has switched pages; the idle callback
                // catches the end of a swipe.
                viewPager.post { findBehavior(viewPager)?.invalidateScrollingChild() }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 翻页停稳后当前页才确定
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    findBehavior(viewPager)?.invalidateScrollingChild()
                }
            }
        })
    }

    private fun findBehavior(view: View): AnchorBottomSheetBehavior<*>? {
        var current: View? = view
        while (current != null) {
            val params = current.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val behavior = params.behavior
                if (behavior is AnchorBottomSheetBehavior<*>) {
                    return behavior
                }
            }
            // The walk ends at the root, whose parent is not a View, and then returns null.
            current = current.parent as? View
        }
        return null
    }
}
