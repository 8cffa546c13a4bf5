/*
 * Pages over a fixed list of views built in advance. instantiateItem adds the view for a position
 * to the container and returns that same view as the page key. isViewFromObject matches keys to
 * views by identity. destroyItem takes the view out of the container again, and it can be added
 * back later.
 */
package com.jaldatix.android.ui.activity

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 引导页适配器
 */
class GuidePagerAdapter(data: List<View>) : PagerAdapter() {
    private val data: List<View> = data

    override fun isViewFromObject(p0: View, p1: Any): Boolean {
        return p0 === p1
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(data[position])
        return data[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(data[position])
    }
}
