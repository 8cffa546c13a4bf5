/*
 * Serves ViewPager pages straight from a fragment list it shares with ResourceTabLayout, so the
 * count follows that list's current size whenever the pager asks.
 */
package com.jaldatix.android.component_square.view.resourcetablayout

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerFragmentAdapter(val fragmentList: List<Fragment>,
                               fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

}
