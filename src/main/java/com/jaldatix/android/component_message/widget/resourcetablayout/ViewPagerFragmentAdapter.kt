/*
 * Backs a ViewPager with a fixed fragment list: the page count is the list size, and each position
 * returns the fragment at that index.
 */
package com.jaldatix.android.component_message.widget.resourcetablayout

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerFragmentAdapter(val fragmentList:List<Fragment>,fragmentManager: FragmentManager):FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
